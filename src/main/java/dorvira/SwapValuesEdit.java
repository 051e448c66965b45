/*
 * Undoable command that writes a batch of double values into table cells. The constructor copies
 * parallel lists into arrays, collects the distinct first indices and registers every array with
 * the counter. doAction exchanges each stored value with the table's current value and fires one
 * structure change per distinct index, so undoAction repeats doAction.
 */
package dorvira;

import java.util.ArrayList;

public class SwapValuesEdit extends Command2 {
    private final Table table;
    private final int[] rowIndices;
    private final int[] columnIndices;
    private final int[] sortedRows;
    private final double[] newValues;


    public SwapValuesEdit(Table table, ArrayList rows, ArrayList columns, DoubleList values) {
        super(table);
        this.table = table;
        setName("Editing Table '" + table.getLabel() + "'");

        // Arrays are sized by rows, so columns and values must supply at least that many entries.
        rowIndices = new int[rows.size()];
        columnIndices = new int[rows.size()];
        newValues = new double[rows.size()];

        for (int i = 0; i < rows.size(); i++) {
            rowIndices[i] = (Integer) rows.get(i);
            columnIndices[i] = (Integer) columns.get(i);
            newValues[i] = values.get(i);
        }

        UniqueList unique = new UniqueList(table.getColumnCount());
        for (int i : rowIndices) {
            unique.add(i);
        }

        sortedRows = new int[unique.size()];
        for (int i = 0; i < unique.size(); i++) {
            sortedRows[i] = (Integer) unique.get(i);
        }

        getCounter().keep(rowIndices);
        getCounter().keep(columnIndices);
        getCounter().keep(newValues);
        getCounter().keep(sortedRows);
    }


    @Override
    protected void doAction() {
        // Each old value replaces the new one in newValues. For example, a cell at 3.0 with 7.0
        // stored ends at 7.0 with 3.0 stored, ready for undo.
        for (int i = 0; i < rowIndices.length; i++) {
            double oldValue = table.getValue(rowIndices[i], columnIndices[i]);
            table.getColumn(rowIndices[i]).getValueStore().set(columnIndices[i], newValues[i]);
            newValues[i] = oldValue;
        }
        for (int i : sortedRows) {
            table.getColumn(i).fireStructureChanged();
        }
    }


    @Override
    protected void undoAction() {
        doAction();
    }
}
