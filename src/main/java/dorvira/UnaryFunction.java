/*
 * Base for one-argument functions with a single parameter named x: apply pops one value, calls
 * compute, and reports out-of-range on NaN.
 */
package dorvira;

import java.util.List;

public abstract class UnaryFunction extends Function2 {

	@Override
	public int getArgCount() {
		return 1;
	}

	@Override
	public List getParameterNames() {
		return List.of("x");
	}

	@Override
	public final double apply(ErrorListener errorListener, Token functionToken, DoubleIntStack stack) throws LocatedException {
		final double arg0 = popArgument(functionToken, stack);
		final double result = compute(arg0);
		// A NaN argument gives no report, so only the call where NaN first appears is blamed.
		if (Double.isNaN(result) && !Double.isNaN(arg0) && errorListener.acceptsErrors()) {
			errorListener.reportError(functionToken, outOfRangeMessage());
		}
		return result;
	}

	public abstract double compute(double x);
}
