package dorvira;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an expression over double values. It is parsed into reverse Polish notation and can be evaluated
 * using the current values of the variables it contains.
 * 
 * <p>
 * Token types: 1 number, 2 variable, 3 operator, 4 function.
 */
public class Expression implements ErrorListener {
	private String expression = "";
	private ExpressionExpander transform = null;
	protected Map functions;

	/** Values of the variables. */
	protected final DoubleList variables;
	/** Indexes of the variables. */
	protected final HashMap variableIndex;
	/** Names of unknown variables. */
	protected final UniqueList unknownVariables = new UniqueList();
	/** Is input text already parsed? */
	private boolean parsed = false;
	/** Tokens of the expression in reverse Polish order. Filled by {@code parseTokens}. */
	private Token[] tokens;

	private final DoubleIntStack stack = new DoubleIntStack();
	/** First evaluation error. Only the first reported error is kept. */
	protected Token errorToken = null;
	protected String errorMessage = "";

	/**
	 * Constructs the expression and defines the built-in constants and functions. The text is parsed later by
	 * {@code getTokens}.
	 * 
	 * @param expression A string with the expression, which shan't be modified.
	 */
	public Expression(final String expression) {
		this.expression = expression;
		variables = new DoubleList();
		variableIndex = new HashMap();
		defineConstants();
		functions = BuiltinFunctions.getFunctions();
	}

	/** Shares functions, variables and variable dictionary with another expression. */
	protected Expression(final Map functions, final DoubleList variables, final HashMap variableIndex) {
		this.functions = functions;
		this.variables = variables;
		this.variableIndex = variableIndex;
	}

	/** Sets a transform that is applied to the token list before parsing. */
	public void setTransform(final ExpressionExpander transform) {
		this.transform = transform;
	}

	/** Defines the built-in constants as variables. */
	private void defineConstants() {
		defineVariable("NaN", Double.NaN);
		defineVariable("nan", Double.NaN);
		defineVariable("NAN", Double.NaN);
		defineVariable("Inf", Double.POSITIVE_INFINITY);
		defineVariable("inf", Double.POSITIVE_INFINITY);
		defineVariable("Infinity", Double.POSITIVE_INFINITY);
		defineVariable("infinity", Double.POSITIVE_INFINITY);
		defineVariable(Character.toString('\u221E'), Double.POSITIVE_INFINITY); // "∞"

		defineVariable("e", Math.E);
		defineVariable("pi", Math.PI);
		defineVariable("PI", Math.PI);
		defineVariable("Pi", Math.PI);
		defineVariable("\u03c0", Math.PI); // "π"
		defineVariable("eps", StrictMath.ulp(1.0));
	}

	public int getVariableIndex(final String name) {
		return (Integer) variableIndex.get(name);
	}

	public boolean hasVariable(final String name) {
		return variableIndex.containsKey(name);
	}

	public int defineVariable(final String name, final double value) {
		final Integer integer = (Integer) variableIndex.get(name);
		if (integer != null) {
			variables.set(integer.intValue(), value);
			return integer;
		} else {
			variableIndex.put(name, variables.size());
			variables.add(value);
			return variables.size() - 1;
		}
	}

	public void setVariable(final int index, final double value) {
		variables.set(index, value);
	}

	/** Sets all functions at once. */
	public void setFunctions(final Map functions) {
		this.functions = functions;
	}

	/** Returns the values of the variables, indexed as by {@code getVariableIndex}. */
	public double[] getVariableValues() {
		return variables.getArray();
	}

	public boolean isSingleValue() {
		return tokens.length == 1 && tokens[0].getType() == Token.CONSTANT;
	}

	/**
	 * Evaluates the expression, reporting errors to this expression itself.
	 */
	public double evaluate() throws LocatedException {
		return evaluate(this);
	}

	/**
	 * Evaluates this expression with the current values of the variables. Errors inside functions give NaN and are
	 * reported to the listener if it accepts them; structural errors throw.
	 * 
	 * @param errorListener
	 *            This listener is queried (through {@code ErrorListener.acceptsErrors} method) to find whether errors are
	 *            to be reported through {@code ErrorListener.reportError} method.
	 */
	public double evaluate(final ErrorListener errorListener) throws LocatedException {
		stack.clear();
		final double[] values = variables.getArray();

		int i;
		Token token;
		for (i = 0; i < tokens.length; i++) {
			token = tokens[i];

			switch (token.type) {
			case Token.CONSTANT:
				stack.push(token.numberValue, token.getStartPos(), token.getEndPos());
				break;

			case Token.VARIABLE:
				// Known variables are dereferenced at first execution
				int index = token.index;
				if (index >= 0) {
					stack.push(values[index], token.getStartPos(), token.getEndPos());
					break;
				}
				// Dereference the variable
				String name = token.stringValue;
				if (variableIndex.containsKey(name)) {
					index = (Integer) variableIndex.get(name);
					token.index = index;
					stack.push(values[index], token.getStartPos(), token.getEndPos());
				} else {
					throw new LocatedException("Undefined variable", token);
				}
				break;

			case Token.OPERATOR:
				char op = token.charValue;
				if (op == 'm') try {
					double result = -stack.pop();
					stack.push(result, -1, -1);
					break;
				} catch (final RuntimeException e) {
					throw new LocatedException("Unary minus has no operand", token);
				}
				if (op == '!') try {
					final double result = stack.pop() == 0 ? 1.0 : 0.0;
					stack.push(result, -1, -1);
					break;
				} catch (final RuntimeException e) {
					throw new LocatedException("Logical negation has no operand", token);
				}

				try {
					double right = stack.pop();
					double left = stack.pop();
					double result = Double.NaN;

					switch (op) {
					case '=':
						throw new LocatedException("Assignment '=' is not allowed here", token);
					case '+':
						result = left + right;
						break;
					case '-':
						result = left - right;
						break;
					case '~':
						result = left != right ? 1.0 : 0.0;
						break;
					case 'e':
						result = left == right ? 1.0 : 0.0;
						break;
					case 'l':
						result = left <= right ? 1.0 : 0.0;
						break;
					case 'g':
						result = left >= right ? 1.0 : 0.0;
						break;
					case '<':
						result = left < right ? 1.0 : 0.0;
						break;
					case '>':
						result = left > right ? 1.0 : 0.0;
						break;
					case '&':
						result = left != 0 && right != 0 ? 1.0 : 0.0;
						break;
					case '|':
						result = left != 0 || right != 0 ? 1.0 : 0.0;
						break;
					case '*':
						result = left * right;
						break;
					case '/':
						result = left / right;
						break;
					case '%': // Modulo remainder
						result = left % right;
						break;
					case '^':
						if (left == Math.E) result = StrictMath.exp(right);
						else if (right == 2.0) result = left * left;
						else if (right == 0.5) result = StrictMath.sqrt(left);
						else if (right == 1.0 / 3) result = StrictMath.cbrt(left);
						else result = StrictMath.pow(left, right);
					}
					if (Double.isNaN(result) && !Double.isNaN(left) && !Double.isNaN(right) && errorListener.acceptsErrors()) {
						errorListener.reportError(token, Function2.outOfRangeMessage());
					}
					stack.push(result, -1, -1);

				} catch (final RuntimeException e) {
					throw new LocatedException("Operand missing", token);
				}
				break;

			case Token.FUNCTION:
				Function2 function = token.function;
				try {
					final double result = function.apply(errorListener, token, stack);
					stack.push(result, -1, -1);

				} catch (final NullPointerException e) {
					throw new LocatedException("No such function", token);
				} catch (final RuntimeException e) {
					if (errorListener.acceptsErrors()) {
						errorListener.reportError(token, e.getMessage());
					}
					stack.push(Double.NaN, -1, -1);
				}
				break;

			default:
				break;
			}
		}
		if (stack.getSize() > 1) {
			throw new LocatedException("Operator missing", null);
		} else if (stack.getSize() == 0) {
			if (tokens.length == 0) {
				throw new LocatedException("Expression expected", null);
			} else {
				throw new LocatedException("Operand missing", null);
			}
		} else return stack.pop();
	}

	/** Keeps only the first reported error. */
	@Override
	public void reportError(final Token token, final String message) {
		if (errorToken == null) {
			errorToken = token;
			errorMessage = message;
		}
	}

	/** Returns true while no error has been reported, i.e. while errors are still accepted. */
	@Override
	public boolean acceptsErrors() {
		return errorToken == null;
	}

	/**
	 * Splits the input expression to a list of tokens and parses them. Parsing is performed only once.
	 * 
	 * @return A list of unknown variables.
	 */
	public List getTokens() throws ParseException2 {
		if (parsed) return unknownVariables; // Perform tokenization only once
		DataRangeList tokenList = Tokenizer.tokenize(expression);
		if (transform != null) {
			tokenList = transform.expand(tokenList);
		}
		return parseTokens((List) tokenList);
	}

	/**
	 * Parses tokens, packs them and returns the list of unknown variables.
	 */
	protected List parseTokens(final DataRangeList tokenList) throws ParseException2 {
		return parseTokens((List) tokenList);
	}

	/**
	 * Parses tokens into reverse Polish notation and returns the list of unknown variables. Does nothing if already
	 * parsed.
	 */
	private List parseTokens(final List tokenList) throws ParseException2 {
		if (parsed) {
			return unknownVariables;
		}

		final ArrayDeque output = new ArrayDeque();
		final ArrayDeque operators = new ArrayDeque();
		Token token, previous = null;
		int i;

		// Reverse Polish notation: put operators in output deque according to their precedence
		for (i = 0; i < tokenList.size(); i++) {
			token = (Token) tokenList.get(i);
			if (token == null) break;

			switch (token.type) {

			case Token.CONSTANT:
				output.add(token);
				break;

			case Token.VARIABLE:
				output.add(token);
				String name = token.stringValue;
				if (!variableIndex.containsKey(name)) {
					unknownVariables.add(name);
				}
				break;

			case Token.OPERATOR:
				final char op = token.charValue;

				// Operator is unary if it goes first or follows any operator but ")" or unary minus
				if (output.isEmpty() || previous.type == Token.OPERATOR && previous.charValue != ')'
						&& previous.charValue != 'm') {
					if (op == '+') continue; // Ignore unary plus sign
					if (op == '-') token.charValue = 'm'; // Unary minus
				}

				if (op == ',') {
					// Move everything to output until '(' is reached
					while (operators.size() > 0
							&& !(((Token) operators.getLast()).type == Token.OPERATOR && ((Token) operators.getLast()).charValue == '(')) {
						output.add(operators.removeLast());
					}
					if (operators.isEmpty()) throw new ParseException2("'(' missing or ',' is not allowed here", token.getStartPos(),
							token.getEndPos());

				} else if (token.isOperator()) {

					if (!token.isPostfix()) {
						while (operators.size() > 0
								&& (token.getPrecedence() < ((Token) operators.getLast()).getPrecedence() || (!token.isRightAssociative() && token
									.getPrecedence() == ((Token) operators.getLast()).getPrecedence()))) {
							output.add(operators.removeLast());
						}
					}
					operators.addLast(token);

				} else if (op == '(') {
					operators.addLast(token);

				} else if (op == ')') {
					// Move everything to output until '(' is reached
					while (operators.size() > 0
							&& !(((Token) operators.getLast()).type == Token.OPERATOR && ((Token) operators.getLast()).charValue == '(')) {
						output.add(operators.removeLast());
					}
					if (operators.isEmpty()) throw new ParseException2("'(' missing", token.getStartPos(), token.getEndPos());
					operators.removeLast(); // Remove '('

					if (operators.size() > 0 && ((Token) operators.getLast()).type == Token.FUNCTION) output.add(operators
							.removeLast()); // Move function to output
				}
				break;

			case Token.FUNCTION:
				name = token.stringValue;
				if (functions.containsKey(name)) {
					token.function = (Function2) functions.get(name);
					operators.addLast(token);
				} else
				throw new ParseException2("No such function", token.getStartPos(), token.getEndPos());
				break;
			}
			previous = token;
		}

		// Put the rest of operators and functions to output
		while (operators.size() > 0
				&& (((Token) operators.getLast()).type == Token.FUNCTION || ((Token) operators.getLast()).type == Token.OPERATOR
						&& ((Token) operators.getLast()).isOperator())) {
			output.add(operators.removeLast());
		}
		if (operators.size() > 0) { // Only '(' can remain
			throw new ParseException2("')' missing", previous.getStartPos(), previous.getEndPos());
		}
		parsed = true;
		tokens = (Token[]) output.toArray(new Token[output.size()]);
		return unknownVariables;
	}

	public boolean isParsed() {
		return parsed;
	}

	protected ExpressionExpander getTransform() {
		return transform;
	}

	/**
	 * Splits the input text at '=' signs and parses each part as a separate expression.
	 */
	public static List parseAll(final String expression) throws ParseException2 {
		DataRangeList tokens = Tokenizer.tokenize(expression);
		List list = new ArrayList(3);
		for (final DataRangeList sublist : (List<DataRangeList>) splitTokens(tokens, '=')) {
			list.add(Expression.fromTokens(sublist));
		}
		return list;
	}

	protected static List splitTokens(final DataRangeList tokens, final char separator) {
		List list = new ArrayList();
		DataRangeList sublist = new DataRangeList();
		for (Token token : (Iterable<Token>) tokens) {
			if (token.getType() == Token.OPERATOR && token.getCharValue() == separator) {
				if (!sublist.isEmpty()) {
					list.add(sublist);
					sublist = new DataRangeList();
				}
			} else {
				sublist.add(token);
			}
		}
		if (!sublist.isEmpty() || list.isEmpty()) {
			list.add(sublist);
		}
		return list;
	}

	protected static Expression fromTokens(final DataRangeList tokens) throws ParseException2 {
		Expression expr = new Expression("");
		expr.parseTokens(tokens);
		return expr;
	}

	public String getExpression() {
		return expression;
	}

	public Token getErrorToken() {
		return errorToken;
	}

	/**
	 * Returns true if an error has been reported during evaluation.
	 */
	public boolean hasError() {
		return errorToken != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List getUnknownVariables() {
		return unknownVariables;
	}

	public int getStart() {
		int start = tokens.length > 0 ? tokens[0].getStartPos() : 0;
		for (int i = 1; i < tokens.length; i++) {
			start = Math.min(start, tokens[i].getStartPos());
		}
		return start;
	}

	public int getEnd() {
		int end = 0;
		for (int i = 0; i < tokens.length; i++) {
			end = Math.max(end, tokens[i].getEndPos());
		}
		return end;
	}

	public int getTokenCount() {
		return tokens.length;
	}

	Token getToken(final int index) {
		return tokens[index];
	}

	public boolean isSingleNumber() {
		return tokens.length == 1 && tokens[0].type == Token.CONSTANT;
	}
}
