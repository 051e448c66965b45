package dorvira;

/**
 * A column reference met while evaluating a formula: the column and the span of its text in the
 * formula (negative when not known).
 */
class ReadRecord {

    private final int column;
    private final int start;
    private final int end;

    ReadRecord(int column, int start, int end) {
        this.column = column;
        this.start = start;
        this.end = end;
    }

    int getColumn() {
        return column;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }
}
