/*
 * Undoable command that writes a batch of char[] texts into table cells. The constructor copies
 * parallel lists into arrays, registers the current texts and the index arrays with the counter,
 * and collects the distinct first indices. doAction swaps each stored text with the table's text,
 * so undoAction simply runs it again.
 */
package dorvira;

import java.util.ArrayList;

public class ReplaceCellsEdit extends Command2 {

    private final Table table;
    private final int[] refreshRows;
    private final char[][] cellValues;
    private final int[] rowIndices;
    private final int[] columnIndices;


    public ReplaceCellsEdit(Table table, ArrayList rows, ArrayList columns, ArrayList values) {
        super(table);
        this.table = table;
        setName("Editing Table '" + table.getLabel() + "'");

        // All three arrays take the size of rows, so columns and values must hold at least that
        // many entries.
        rowIndices = new int[rows.size()];
        columnIndices = new int[rows.size()];
        cellValues = new char[rows.size()][];

        for (int i = 0; i < rows.size(); i++) {
            rowIndices[i] = (Integer) rows.get(i);
            columnIndices[i] = (Integer) columns.get(i);
            cellValues[i] = (char[]) values.get(i);
        }

        // Duplicates collapse here, so many edits under one first index fire only one event for
        // it.
        UniqueList unique = new UniqueList(table.getColumnCount());
        for (int i : rowIndices) {
            unique.add(i);
        }

        refreshRows = new int[unique.size()];
        for (int i = 0; i < unique.size(); i++) {
            refreshRows[i] = (Integer) unique.get(i);
        }

        for (int i = 0; i < rowIndices.length; i++) {
            char[] cs = table.getChars(rowIndices[i], columnIndices[i]);
            if (cs != null) {
                getCounter().keep(cs);
            }
        }

        getCounter().keep(rowIndices);
        getCounter().keep(columnIndices);
        getCounter().keep(refreshRows);
    }


    @Override
    protected void doAction() {
        // The first index selects the Column and the second the slot in its text cache; the
        // replaced text is stored back for the next call.
        for (int i = 0; i < rowIndices.length; i++) {
            char[] cs = table.getChars(rowIndices[i], columnIndices[i]);
            table.getColumn(rowIndices[i]).getTextCache().set(columnIndices[i], cellValues[i]);
            cellValues[i] = cs;
        }

        for (int i : refreshRows) {
            table.getColumn(i).fireStructureChanged();
        }
    }


    @Override
    protected void undoAction() {
        doAction();
    }
}
