/*
 * Base for three-argument functions: apply pops three arguments, calls compute in written order,
 * and reports out-of-range when only the result is NaN.
 */
package dorvira;

public abstract class TernaryFunction extends Function2 {

	@Override
	public int getArgCount() {
		return 3;
	}

	@Override
	public final double apply(ErrorListener errorListener, Token functionToken, DoubleIntStack stack) throws LocatedException {
		// Popped in reverse, because the last written argument is on top of the stack.
		double arg2 = popArgument(functionToken, stack);
		double arg1 = popArgument(functionToken, stack);
		double arg0 = popArgument(functionToken, stack);
		double result = compute(arg0, arg1, arg2);
		if (Double.isNaN(result) && !Double.isNaN(arg0) && !Double.isNaN(arg1) && !Double.isNaN(arg2) && errorListener.acceptsErrors()) {
			errorListener.reportError(functionToken, outOfRangeMessage());
		}
		return result;
	}

	public abstract double compute(double x, double y, double z);
}
