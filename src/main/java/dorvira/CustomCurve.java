/*
 * Defines a curve by formula text in which x is the argument and every other token becomes a
 * parameter. setExpression parses the text, keeps the Variable of each parameter whose name
 * survives and creates the rest. evaluate writes x and the current parameter values into the
 * expression's value slots and evaluates it, giving NaN on any failure. createCopies builds one
 * Expression per thread slot so parallel callers never share a value array, and clearCopies drops
 * them again.
 */
package dorvira;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomCurve extends ParametricCurve {
    /**
     * The main expression, used by evaluate(x) and returned as the type name text.
     */
    private Expression parser = new Expression("");
    private Expression[] parsers;

    /**
     * The slot of x in the expression's value array; it stays -1 until a text is parsed, which
     * makes evaluate return NaN.
     */
    private int xIndex = -1;
    /**
     * The slot of the first parameter; the remaining parameters are written to the slots that
     * follow it, in token order.
     */
    private int firstParamIndex = -1;
    private ParseException2 lastError = null;


    public CustomCurve() {
        super("Custom Curve", 0, 0);
    }

    @Override
    public ParametricCurve createInstance(DoubleRect dx) {
        CustomCurve copy = new CustomCurve();
        // The copy reparses the same text, and a parse error is only logged.
        if (getTypeName().length() > 0) {
            try {
                copy.parseExpression(getTypeName());
            } catch (ParseException2 p) {
                Logger.getLogger(CustomCurve.class.getName()).log(Level.SEVERE, null, p);
            }
        }

        copy.xIndex = xIndex;
        if (params != null) {
            copy.params = new Variable[params.length];
            copy.paramScales = new double[params.length];
            copy.paramOffsets = new double[params.length];
            for (int i = 0; i < params.length; i++) {
                // Parameters are fresh copies holding the current values and are registered with
                // no curve; scale resets to 1 and offset to 0.
                copy.params[i] = params[i].copy();
                copy.params[i].setValue(getParamValue(i));
                copy.paramScales[i] = 1;
                copy.paramOffsets[i] = 0;
            }
        }
        return copy;
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void createCopies(int count) {
        super.createCopies(count);

        parsers = new Expression[count];

        for (int i = 0; i < count; i++) {
            // Defines x first and then the tokens, in the same order parseExpression uses, so
            // xIndex and firstParamIndex apply to each copy too.
            Expression n = new Expression(parser.getExpression());
            n.defineVariable("x", 1.0);
            try {
                for (String s : (List<String>)n.getTokens()) {
                    n.defineVariable(s, 1.0);
                }
            } catch (ParseException2 p) {
                p.printStackTrace();
            }
            parsers[i] = n;
        }
    }

    
    @Override
    public void clearCopies() {
        super.clearCopies();
        // Requires createCopies to have run first, or parsers is null here.
        for(int i= 0; i < parsers.length; i++) {
            parsers[i] = null;
        }
        parsers = null;
    }

    @Override
    public final double evaluate(double x) {

        return evaluate(x, parser, -1);
    }

    @Override
    public double evaluate(double x, int threadIndex) {
        return evaluate(x, parsers[threadIndex], threadIndex);
    }

    public final double evaluate(double x, Expression e, int threadIndex) {

        // Each call overwrites the value array of e, so one Expression must not serve two threads
        // at once.
        if (xIndex >= 0 && e.isParsed()) {
            double[] v = e.getVariableValues();
            v[xIndex] = x;
            for (int j = 0; j < params.length; j++) {
                v[firstParamIndex + j] = getParamValue(j);
            }
            try {
                return e.evaluate();
            } catch (Exception ex) {
                return Double.NaN;
            }

        } else
            return Double.NaN;
    }


    @Override
    protected void setupParams(DoubleRect dx) {
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void recalculate() {
    }

    @Override
    protected void applyPoint(int index, DoublePoint p) {
    }


    @Override
    public String getTypeName() {
        return parser.getExpression();
    }

    private List parseExpression(String expression) throws ParseException2 {
        parser = new Expression(expression);
        // x is defined first, matching the order that createCopies uses.
        xIndex = parser.defineVariable("x", 1.0);
        lastError = null;
        List list = parser.getTokens();
        if (list.size() > 0) {
            firstParamIndex = parser.defineVariable((String) list.get(0), 1.0);
            for (int i = 1; i < list.size(); i++)
                parser.defineVariable((String) list.get(i), 1.0);
        }
        // Evaluating once raises a ParseException2 before setExpression touches any parameter
        // state.
        parser.evaluate();
        return list;
    }

    public void setExpression(String expression) throws ParseException2 {
        try {
            List list = parseExpression(expression);

            parser.evaluate();

            String[] oldNames = paramNames;
            Variable[] oldParams = params;
            double[] oldScales = paramScales;
            double[] oldOffsets = paramOffsets;

            // For example, going from parameters [a, b] to tokens [a, c] keeps a's Variable, scale
            // and offset, and creates a new c.
            params = new Variable[list.size()];
            paramScales = new double[list.size()];
            paramOffsets = new double[list.size()];
            paramNames = new String[list.size()];
            paramDescriptions = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {

                // reuse the variable of a parameter that keeps its name
                for (int j = 0; j < oldParams.length; j++) {
                    if (oldNames[j].equals(list.get(i))) {
                        params[i] = oldParams[j];
                        paramScales[i] = oldScales[j];
                        paramOffsets[i] = oldOffsets[j];
                        break;
                    }
                }
                if (params[i] == null) {
                    // A new name starts at a random value with an unbounded range, enabled and not
                    // fixed, and is registered with this curve.
                    params[i] = new Variable((String) list.get(i), Math.random(), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, false);
                    params[i].addCurve(this);
                    paramScales[i] = 1;
                    paramOffsets[i] = 0;
                }
                paramNames[i] = (String) list.get(i);
                paramDescriptions[i] = "";
            }



        } catch (ParseException2 p) {
            // After a failure, parser already holds the new text while the parameter arrays keep
            // their old contents; listeners are notified before the exception propagates.
            lastError = p;
            notifyChanged();
            throw p;
        }

        notifyChanged();
    }

    public void setOffsets(double[] offsets) {
        // Stores the caller's array itself; setMultipliers, setNames and setDescriptions do the
        // same.
        paramOffsets = offsets;
    }

    public void setMultipliers(double[] multipliers) {
        paramScales = multipliers;
    }

    public void setNames(String[] names) {
        paramNames = names;
    }

    public void setDescriptions(String[] desc) {
        paramDescriptions = desc;
    }

    public ParseException2 getLastError() {
        return lastError;
    }

    static private CustomCurve instance = null;

    public static CustomCurve getInstance() {
        // Created on the first call and shared afterwards.
        if (instance == null) {
            instance = new CustomCurve();
        }
        return instance;
    }

}
