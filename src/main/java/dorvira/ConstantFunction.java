/*
 * Base for functions with no arguments; apply leaves the stack untouched and returns compute's
 * value without any error reporting.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

public abstract class ConstantFunction extends Function2 {

	@Override
	public int getArgCount() {
		return 0;
	}

	@Override
	public List getParameterNames() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public final double apply(ErrorListener errorListener, Token functionToken, DoubleIntStack stack) {
		return compute();
	}

	public abstract double compute();
};
