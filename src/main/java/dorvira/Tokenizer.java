/*
 * Splits expression text into number, variable, operator and comment tokens by scanning one
 * character at a time, then turns each variable followed by '(' into a function token. nextToken
 * keeps its place in the position field between calls, so tokenizeAll resets it to 0 and loops
 * until nextToken returns null. Errors either throw at once or, in keep-errors mode, are collected
 * while scanning goes on.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class for separating a string to a list of tokens and marking each found number, variable or function. Tokenizer
 * does not dereference variables but detects function tokens grammatically.
 */
public class Tokenizer {
	private final String input;
	/**
	 * When false, addError throws; when true, errors go to the errors list, which exists only
	 * after setKeepErrors(true).
	 */
	private boolean keepErrors = false;
	private List errors;
	/**
	 * Index of the next character to read, advanced by nextToken and kept between its calls.
	 */
	private int position = 0;

	public static DataRangeList tokenize(final String input) throws ParseException2 {
		return new Tokenizer(input).tokenizeAll();
	}

	public Tokenizer(final String input) {
		this.input = input;
	}

	private void setKeepErrors(final boolean keepErrors) {
		this.keepErrors = keepErrors;
		if (keepErrors) {
			errors = new ArrayList();
		}
	}

	public List getErrors() {
		return Collections.unmodifiableList(errors);
	}

	/**
	 * In this mode every error goes to getErrors and scanning continues to the end of the input.
	 */
	public DataRangeList tokenizeKeepErrors() {
		setKeepErrors(true);
		try {
			return tokenizeAll();
		} catch (final ParseException2 p) {
			return new DataRangeList();
		}
	}

	public DataRangeList tokenizeAll() throws ParseException2 {
		DataRangeList tokens = new DataRangeList();

		position = 0;
		Token token;
		while ((token = nextToken()) != null)
			tokens.add(token);
		// Marking needs the full list, because a function name is recognized by the token after
		// it.
		markFunctions(tokens);
		return tokens;
	}

	/** Marks a variable token as a function if the next token of a non-zero type is '('. */
	private void markFunctions(final DataRangeList tokens) {
		for (int i = 0; i < tokens.size(); i++) {
			Token token = (Token) tokens.get(i);
			if (token.getType() == Token.VARIABLE) {
				for (int j = i + 1; j < tokens.size(); j++) {
					Token nextToken = (Token) tokens.get(j);
					if (nextToken.getType() != Token.COMMENT) {
						if (nextToken.getType() == Token.OPERATOR && nextToken.getCharValue() == '(') {
							token.type = Token.FUNCTION;
						}
						break;
					}
				}
			}
		}
	}

	private Token nextToken() throws ParseException2 {
		// UNDEFINED until the first significant character, then NUMBER, LITERAL or COMMENT for the
		// token being built.
		TokenType tokenType = TokenType.UNDEFINED;
		int start = position; // Start of token
		StringBuilder builder = new StringBuilder(10);

		while (position < input.length()) {
			char charAt = input.charAt(position);

			// Check for comment end: */
			if (tokenType == TokenType.COMMENT) {
				if (charAt == '*' && position < input.length() - 1 && input.charAt(position + 1) == '/') {
					position += 2;
					builder.append("*/");
					return Token.ofComment(start, position - 1, builder.toString());
				}
				position++;
				builder.append(charAt);
				continue;
			}

			// Check for comment start: /*
			if (charAt == '/' && position < input.length() - 1 && input.charAt(position + 1) == '*') {
				switch (tokenType) {
				case UNDEFINED:
					tokenType = TokenType.COMMENT;
					position += 2;
					builder.append("/*");
					break;
				case NUMBER:
					return Token.ofNumber(start, position - 1, parseNumber(builder.toString()));
				case LITERAL:
					return Token.ofVariable(start, position - 1, builder.toString());
				}
				continue;
			}

			// Letter class
			if (Character.isLetter(charAt) || charAt == '_' || charAt == 8734 || charAt == '$') {
				switch (tokenType) {
				case UNDEFINED:
					tokenType = TokenType.LITERAL;
					builder.append(charAt);
					break;
				case NUMBER: // only an exponent letter may follow a number
					if (charAt == 'e' || charAt == 'E') {
						builder.append(charAt);
					} else {
						// Any other letter is an error; in keep-errors mode the letter is dropped
						// and scanning continues.
						addError(new ParseException2("Number format error", start, position));
					}
					break;
				case LITERAL:
					builder.append(charAt);
					break;
				}
				position++;
				continue;
			}

			// Digit class: 0-9 and dot
			if (Character.isDigit(charAt) || charAt == '.') {
				switch (tokenType) {
				case UNDEFINED:
					tokenType = TokenType.NUMBER;
					builder.append(charAt);
					break;
				case NUMBER:
					builder.append(charAt);
					break;
				case LITERAL:
					if (charAt == '.') {
						// In keep-errors mode the dot is dropped, so 'a.b' yields the single name
						// 'ab'.
						addError(new ParseException2("'.' cannot be used in identifier", position, position));
					} else {
						builder.append(charAt);
					}
					break;
				}
				position++;
				continue;
			}

			// Operator class
			if (Token.isOperatorChar(charAt) || charAt == ',' || charAt == ';' || charAt == '(' || charAt == ')' || charAt == '=' || charAt == '!') {
				switch (tokenType) {
				case UNDEFINED:
					// Two-character comparisons become one code char: '==' to 'e', '!=' to '~',
					// '>=' to 'g', '<=' to 'l', matching the cases Expression evaluates.
					if (charAt == '=' && position < input.length() - 1 && input.charAt(position + 1) == '=') {
						charAt = 'e';
						position++;
					} else if (charAt == '!' && position < input.length() - 1 && input.charAt(position + 1) == '=') {
						charAt = '~';
						position++;
					} else if (charAt == '>' && position < input.length() - 1 && input.charAt(position + 1) == '=') {
						charAt = 'g';
						position++;
					} else if (charAt == '<' && position < input.length() - 1 && input.charAt(position + 1) == '=') {
						charAt = 'l';
						position++;
					}
					position++;
					return Token.ofOperator(start, position - 1, charAt);
				case NUMBER:
					// A sign right after an exponent letter belongs to the number, so '1e-3' stays
					// one token; otherwise the operator ends the number and is read on the next
					// call.
					if ((charAt == '+' || charAt == '-') && builder.toString().toUpperCase().endsWith("E")) {
						builder.append(charAt);
						position++;
					} else {
						return Token.ofNumber(start, position - 1, parseNumber(builder.toString()));
					}
					break;
				case LITERAL:
					return Token.ofVariable(start, position - 1, builder.toString());
				}
				continue;
			}

			// Other characters: whitespace
			if (isWhitespace(charAt)) {
				position++;
				switch (tokenType) {
				case UNDEFINED:
					start = position;
					break;
				case NUMBER:
					// position has already moved past the whitespace, so the inclusive end is
					// position - 2: 'ab ' gives end 1.
					return Token.ofNumber(start, position - 2, parseNumber(builder.toString()));
				case LITERAL:
					return Token.ofVariable(start, position - 2, builder.toString());
				}
				continue;
			}

			// Illegal characters
			addError(new ParseException2("Illegal character", position, position));
			position++;
		}

		// End of input closes any open token; an unterminated comment is still returned as a
		// comment, and null means no more tokens.
		switch (tokenType) {
		case NUMBER:
			return Token.ofNumber(start, position - 1, parseNumber(builder.toString()));
		case LITERAL:
			return Token.ofVariable(start, position - 1, builder.toString());
		case COMMENT:
			return Token.ofComment(start, position - 1, builder.toString());
		default:
			return null;
		}
	}

	private void addError(final ParseException2 p) throws ParseException2 {
		if (keepErrors) {
			errors.add(p);
		} else throw p;
	}

	private boolean isWhitespace(final char charAt) {
		return Character.isWhitespace(charAt) || charAt == ' ' || charAt == '\n' || charAt == '\r' || charAt == '\t';
	}

	private double parseNumber(final String text) throws ParseException2 {
		try {
			return Double.parseDouble(text);
		} catch (final NumberFormatException e) {
			// The error sits at the current position, just after the number text; in keep-errors
			// mode a bad number such as '1.2.3' becomes NaN.
			addError(new ParseException2("Number format error", position, position));
			return Double.NaN;
		}
	}
}
