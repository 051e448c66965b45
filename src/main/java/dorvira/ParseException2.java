package dorvira;

/**
 * Error in an expression, located by the first and last character it covers.
 */
public class ParseException2 extends Exception {

    private final int start;
    private final int end;

    public ParseException2(String message, int start, int end) {
        super(message);
        this.start = start;
        this.end = end;
    }

    public ParseException2(String message, Token token) {
        this(message, token != null ? token.getStartPos() : -1, token != null ? token.getEndPos() : -1);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
