/*
 * Undoable command that switches one column to text mode; its former text-mode flag and cells are
 * kept so undo can restore them.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

/**
 * Converts a column to text mode; undo puts back the former cells.
 */
public class ConvertToTextCommand extends Command2 {

    private final Column column;
    private boolean wasText;
    private List<Object[]> saved;

    public ConvertToTextCommand(Column column) {
        super(column);
        this.column = column;
    }

    @Override
    protected void doAction() {
        // Both are read before convertToText, since after the conversion they would already show
        // the new state.
        wasText = column.isTextMode();
        saved = TableRangeCommand.saveColumns(Collections.singletonList(column));
        column.convertToText();
    }

    @Override
    protected void undoAction() {
        // The former mode is set before the saved cells go back into the column.
        column.setTextMode(wasText);
        TableRangeCommand.restoreColumns(saved);
    }

    @Override
    public String getName() {
        return "Converting Column '" + column.getDisplayName() + "' to Text";
    }
}
