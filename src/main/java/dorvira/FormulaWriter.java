/*
 * Builds readable formula text for one or more curves. addCurve gives each variable not yet seen a
 * unique name derived from its label, so a variable shared by several curves gets a single name.
 * toFormula rewrites each curve's type-name expression with those names, folding in scale and
 * offset, while toSimpleFormula substitutes the current numeric values. With several curves, each
 * term is parenthesized and the terms are joined by a newline and '+'.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormulaWriter {

    private final List curves = new ArrayList();
    private final Map names = new HashMap();
    private final HashSet usedNames = new HashSet();
    private final List parameters = new ArrayList();

    public FormulaWriter() {
    }

    public void addCurve(ParametricCurve k) {
        curves.add(k);

        for (Variable x : k.getParams()) {
            if (!names.containsKey(x)) {
                parameters.add(x);
                // Repeated labels a, a, a become a, a1, a2.
                String s = uniqueName(usedNames, x.getLabel());
                usedNames.add(s);
                names.put(x, s);

            }
        }
    }

    public List getParameters() {
        return Collections.unmodifiableList(parameters);
    }

    public String getParamName(Variable x) {
        return (String) names.get(x);
    }

    public String toFormula() {
        StringBuilder b = new StringBuilder();
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            if (b.length() != 0) b.append("\n+ ");
            if (curves.size() > 1) b.append('(');
            b.append(formatCurve(k, names));
            if (curves.size() > 1) b.append(')');
        }
        return b.toString();
    }

    public String toSimpleFormula() {
        StringBuilder b = new StringBuilder();
        for (ParametricCurve k : (List<ParametricCurve>) curves) {
            if (b.length() != 0) b.append("\n+ ");
            if (curves.size() > 1) b.append('(');
            b.append(formatValues(k));
            if (curves.size() > 1) b.append(')');
        }
        return b.toString();
    }

    private static String formatCurve(ParametricCurve k, Map map) {

        ExpressionRewriter rewriter = new ExpressionRewriter(k.getTypeName());
        for (int i = 0; i < k.getParamCount(); i++) {
            String s = (String) map.get(k.getParam(i));
            // A scale of 2 and an offset of 1 on a parameter named p gives (p*2+1), with the
            // numbers as format2 writes them; a unit scale and zero offset leave p bare.
            if (k.getParamScale(i) != 1.0) s += "*" + NumberFormatter.getInstance().format2(k.getParamScale(i));
            if (k.getParamOffset(i) != 0.0) s += "+" + NumberFormatter.getInstance().format2(k.getParamOffset(i));
            if (k.getParamScale(i) != 1.0 || k.getParamOffset(i) != 0.0) s = "(" + s + ")";
            rewriter.replaceVariable(k.getParamName(i), s);
        }
        return rewriter.apply();
    }

    private static String formatValues(ParametricCurve k) {

        ExpressionRewriter rewriter = new ExpressionRewriter(k.getTypeName());
        for (int i = 0; i < k.getParamCount(); i++) {
            double value = k.getParamValue(i);
            String s = NumberFormatter.getInstance().format2(value);
            // Negative values are bracketed so the minus sign does not join the preceding
            // operator.
            if (value < 0) s = "(" + s + ")";
            rewriter.replaceVariable(k.getParamName(i), s);
        }
        return rewriter.apply();
    }

    private static String uniqueName(Set set, String s) {
        if (!set.contains(s)) return s;
        for (int i = 1; i < 10000; i++) {
            String s1 = s + i;
            if (!set.contains(s1)) return s1;
        }
        // Once suffixes 1 to 9999 are all taken, the plain label is returned.
        return s; //couldn't find unique.. just return s
    }
}
