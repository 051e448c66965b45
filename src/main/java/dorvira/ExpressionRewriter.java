/*
 * Builds new text for an expression by collecting replacements of character ranges, then applying
 * them all to the original text in one pass.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Produces transformed text of the expression. */
public class ExpressionRewriter {
	private Expression expression;
	private List replacements = new ArrayList();

	public ExpressionRewriter(final Expression expression) {
		this.expression = expression;
	}

	/**
	 * Parses the text at once so that token positions exist for replaceVariable; a parse error is
	 * only printed.
	 */
	public ExpressionRewriter(final String expression) {
		this.expression = new Expression(expression);
		try {
			this.expression.getTokens();
		} catch (final ParseException2 e) {
			e.printStackTrace();
		}
	}

	public void addReplacement(final int start, final int end, final String text) {
		replacements.add(new Replacement(start, end, text));
	}

	/** Replaces every occurrence of a variable with the given text. */
	public void replaceVariable(final String oldName, final String newName) {
		// Token order does not matter here, because each token keeps its position in the original
		// text.
		for (int i = 0; i < expression.getTokenCount(); i++) {
			Token token = expression.getToken(i);
			if (token.type == Token.VARIABLE && oldName.equals(token.stringValue)) {
				addReplacement(token.getStartPos(), token.getEndPos(), newName);
			}
		}
	}

	public String apply() {
		// Replace from the end so that earlier positions stay valid
		Collections.sort(replacements, new ReplacementComparator(this));
		StringBuilder builder = new StringBuilder(expression.getExpression());
		for (final Replacement m : ((List<Replacement>) replacements)) {
			// Token end positions are inclusive, hence end + 1: a variable at 4..5 replaces
			// characters 4 and 5.
			builder.replace(m.getStart(), m.getEnd() + 1, m.getText());
		}
		return builder.toString();
	}
}
