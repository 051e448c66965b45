/*
 * Undoable command that writes one char[] text into a single table cell. The constructor registers
 * the cell's current text with the counter; doAction and undoAction share one swap step.
 */
package dorvira;

public class CellEdit extends Command2 {

    private Table table;

    private int row;

    private int column;

    private char[] cellValue;


    public CellEdit( Table table, int row, int column, char[] cellValue ) {
        super ( table );
        this.table = table;
        this.row = row;
        this.column = column;
        this.cellValue = cellValue;

        if ( column < table.getRowCount() && row < table.getColumnCount() ) {

            char[] current = table.getChars( row, column );
            if ( current != null ) {
                getCounter().keep( current );
            }

        }
    }


    @Override
    protected void doAction() {
        // The new text goes into the cell and the old text is kept in cellValue, so each call
        // flips the cell between the two values. For example, with "a" in the cell and "b" held,
        // one call leaves "b" in the cell and "a" held.
        char[] previous = table.getChars( row, column );
        table.setChars( row, column, cellValue );
        cellValue = previous;
    }


    @Override
    protected void undoAction() {
        //undo is the same operation
        doAction();
    }


    @Override
    public String getName() {
        return "Editing Table '" + table.getLabel() + "'";
    }
}
