/*
 * Undoable command that switches one column to numeric mode, recording its text-mode flag and its
 * cells first so undo can restore both.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

/**
 * Converts a column to numeric mode; undo puts back the former cells.
 */
public class ConvertToNumericCommand extends Command2 {

    private final Column column;
    private boolean wasText;
    private List<Object[]> saved;

    public ConvertToNumericCommand(Column column) {
        super(column);
        this.column = column;
    }

    @Override
    protected void doAction() {
        // The flag and cells must be captured before convertToNumeric runs; captured afterwards
        // they would hold the converted state and undo would change nothing.
        wasText = column.isTextMode();
        saved = TableRangeCommand.saveColumns(Collections.singletonList(column));
        column.convertToNumeric();
    }

    @Override
    protected void undoAction() {
        // The mode flag is put back first, then the cells saved by saveColumns are restored.
        column.setTextMode(wasText);
        TableRangeCommand.restoreColumns(saved);
    }

    @Override
    public String getName() {
        return "Converting Column '" + column.getDisplayName() + "' to Numeric";
    }
}
