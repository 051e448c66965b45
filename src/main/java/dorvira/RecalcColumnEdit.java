/*
 * Recalculates the columns owned by a computed table as an undoable command. The first doAction
 * snapshots each column's values up to its last filled index and then calls recalculate. Every
 * later run, whether undo or redo, swaps the snapshot with the column contents element by element,
 * so one method serves both directions.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class RecalcColumnEdit extends Command2 {
    private final ComputedTable computedTable;
    private List savedValues = null;

    public RecalcColumnEdit(ComputedTable computedTable) {
        super(computedTable.getMasterColumn());
        this.computedTable = computedTable;
    }

    @Override
    protected void doAction() {
        List ls = computedTable.getOwnColumns();

        if (savedValues == null) {
            savedValues = new ArrayList(ls.size());

            for (int i = 0; i < ls.size(); i++) {
                Column c = (Column) ls.get(i);
                // Example: a last filled index of 4 copies 5 values.
                DoubleList saved = c.getValueStore().copyRange(0,
                                                   c.getLastFilledIndex() + 1);
                savedValues.add(saved);
                getCounter().add(saved);
            }
            // Saved old values. Now, make new values

            computedTable.recalculate();
        } else {
            // OK, we are inside undo/redo operation. Let's swap old and new
            // values.
            for (int i = 0; i < ls.size(); i++) {
                Column c = (Column) ls.get(i);
                DoubleList saved = (DoubleList) savedValues.get(i);

                // A column that has grown since the snapshot is padded with NaN so that the swap
                // covers every row: with 5 saved values and 8 rows, rows 5 to 7 trade their values
                // for NaN.
                if (c.getRowCount() > saved.size()) {
                    saved.extend(c.getRowCount(), Double.NaN);
                }

                double[] savedData = saved.getArray();
                double[] colData = c.getValueStore().getArray();

                // When the snapshot is longer than the column, only the column's rows are swapped.
                int n = Math.min(c.getRowCount(), saved.size());
                for (int j = 0; j < n; j++) {
                    double tmp = savedData[j];
                    savedData[j] = colData[j];
                    colData[j] = tmp;
                }
            }

            // Flag that data for those columns has changed
            for (int i = 0; i < ls.size(); i++) {
                ((Column) ls.get(i)).fireStructureChanged();
            }
        }
    }

    @Override
    protected void undoAction() { doAction(); }

    @Override
    public String getName()     { return "Recalculating " + computedTable.getLabel(); }
}
