/*
 * Comparator used by ExpressionRewriter.apply; equal starts compare as 0, so the stable sort keeps
 * their order.
 */
package dorvira;

import java.util.Comparator;

/** Orders replacements by descending start position. */
class ReplacementComparator implements Comparator {
	final ExpressionRewriter outer;

	ReplacementComparator(final ExpressionRewriter rewriter) {
		outer = rewriter;
	}

	public int compareStart(final Replacement m1, final Replacement m2) {
		int s1 = m1.start;
		int s2 = m2.start;

		// Returns 1 when m1 starts earlier: starts 2 and 7 give 1, so 7 sorts first.
		return s1 == s2 ? 0 : s1 < s2 ? 1 : -1;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return this.compareStart((Replacement) o1, (Replacement) o2);
	}
}
