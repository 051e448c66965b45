/*
 * Base for two-argument functions: apply pops both arguments, calls compute, and reports
 * out-of-range when a NaN result comes from non-NaN arguments.
 */
package dorvira;

public abstract class BinaryFunction extends Function2 {
	@Override
	public int getArgCount() {
		return 2;
	}

	@Override
	public final double apply(ErrorListener errorListener, Token functionToken, DoubleIntStack stack) throws LocatedException {
		// The right argument is on top of the stack, so it is popped first.
		final double arg1 = popArgument(functionToken, stack);
		final double arg0 = popArgument(functionToken, stack);
		final double result = compute(arg0, arg1);
		if (Double.isNaN(result) && !Double.isNaN(arg0) && !Double.isNaN(arg1) && errorListener.acceptsErrors()) {
			errorListener.reportError(functionToken, outOfRangeMessage());
		}
		return result;
	}

	public abstract double compute(double x, double y);
}
