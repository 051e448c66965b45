package dorvira;

import java.util.List;

/**
 * A function that can be called in expressions.
 */
public abstract class Function2 {
	public static String outOfRangeMessage() {
		return "Argument is out of range";
	}

	/**
	 * Returns the number of arguments that this function takes.
	 */
	public abstract int getArgCount();

	/**
	 * Pops the arguments of the function from the stack and computes its value.
	 */
	public abstract double apply(ErrorListener errorListener, Token functionToken, DoubleIntStack stack) throws LocatedException;

	public abstract String getName();

	public abstract List getParameterNames();

	protected final double popArgument(final Token functionToken, final DoubleIntStack stack) throws LocatedException {
		if (stack.getSize() > 0) {
			return stack.pop();
		} else {
			throw new LocatedException("Not enough arguments of function", functionToken);
		}
	}

	/** Converts a value to int, throwing if it is not an integer. */
	public static int toInteger(final double value, final String argumentName) {
		final int integer = (int) value;
		if (integer == value) {
			return integer;
		} else {
			throw new IllegalArgumentException(argumentName + " must be integer");
		}
	}
};
