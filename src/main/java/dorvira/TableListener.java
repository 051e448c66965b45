/*
 * Keeps a table's columns and formulas consistent as columns are added, removed or moved, and
 * ignores events from any other source. Added columns are resized quietly to the table's row count
 * and get the table as a ColumnListener, while removed columns lose it. After each such change, a
 * map from old column index to new index is built. That map is applied to every ColumnFormula
 * found on the table's columns, and any formula that changes is replaced on the columns that own
 * it.
 */
package dorvira;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener to attach-detach columns and reorder formulas.
 */
class TableListener implements ElementListener {

    final Table table;

    TableListener(Table table) {
        this.table = table;
    }

    @Override
    public void elementAdded(Item newChild) {
    }

    @Override
    public void childAdded(ItemsEvent e) {
        if (!e.getSource().equals(table)) {
            return;
        }
        //check table dimensions
        attachColumns(e);
        shiftAfterAdd(e);
    }

    @Override
    public void childRemoved(ItemsEvent e) {
        if (!e.getSource().equals(table)) {
            return;
        }
        detachColumns(e);
        shiftAfterRemove(e);
    }

    @Override
    public void childChanged(ItemsEvent e) {
        if (!e.getSource().equals(table)) {
            return;
        }
        remapAfterMove(e);
    }

    @Override
    public void propertyChanged(PropertyChange event) {
    }

    private void attachColumns(ItemsEvent e) {
        List items = e.getChildren();
        for (Object item1 : items) {
            Item item = (Item) item1;
            if (item instanceof Column) {
                Column col = (Column) item;
                // A column whose length differs from the table's row count is resized quietly,
                // padded with empty cells or cut at the end, so no column events fire for this.
                if (table.getChildCount() > 0
                        && col.getRowCount() != table.getRowCount()) {
                    //match the row count of the table
                    col.resizeQuietly(table.getRowCount());
                }
                col.addListener((ColumnListener) table);
            }
        }
    }

    private void detachColumns(ItemsEvent e) {
        List items = e.getChildren();
        for (Object item1 : items) {
            Item item = (Item) item1;
            if (item instanceof Column) {
                Column col = (Column) item;
                col.removeListener((ColumnListener) table);
            }
        }
    }

    /**
     * indices holds the new positions of the inserted columns, and each surviving column's old
     * index is mapped to its new one. For example, A B C D with inserts at 1 and 3 gives A X B Y C
     * D. The loops then map 1→2, 2→4 and 3→5, and index 0 is unchanged so it gets no entry.
     */
    private void shiftAfterAdd(ItemsEvent e) {
        int[] indices = e.getChildIndexes();
        Map smdMap = new HashMap();
        for (int i = 0; i < indices.length; i++) {
            int right = (i < indices.length - 1 ? indices[i + 1] : table.getChildCount());
            //remap indices until the next point of insertion
            for (int k = indices[i] + 1; k < right; k++) {
                smdMap.put(k - i - 1, k);
            }
        }
        remapFormulas(smdMap);
    }

    /**
     * indices holds the old positions of the removed columns. Removing 1 and 3 from A B C D E F
     * leaves A C E F, and the loops map 2→1, 4→2 and 5→3. Removed indices get no entry.
     */
    private void shiftAfterRemove(ItemsEvent e) {
        int[] indices = e.getChildIndexes();
        Map smdMap = new HashMap();
        for (int i = 0; i < indices.length; i++) {
            int right = (i < indices.length - 1 ? indices[i + 1] - (i + 1) : table.getChildCount());
            //remap indices until the next point of removal
            for (int k = indices[i] - i; k < right; k++) {
                smdMap.put(k + i + 1, k);
            }
        }
        remapFormulas(smdMap);
    }

    //columns has been reordered, remap the references
    private void remapAfterMove(ItemsEvent e) {
        if (!table.equals(e.getSource())) {
            return;
        }
        // A ColumnOrder gives the full mapping as position i to order[i]. A MoveEvent is treated
        // as a swap, mapping start to end and end to start.
        Map smdMap = new HashMap();
        if (e instanceof ColumnOrder) {
            ColumnOrder co = (ColumnOrder) e;
            int[] melt = co.getOrder();
            for (int i = 0; i < melt.length; i++) {
                smdMap.put(i, melt[i]);
            }
        } else if (e instanceof MoveEvent) {
            MoveEvent me = (MoveEvent) e;
            smdMap.put(me.getStart(), me.getEnd());
            smdMap.put(me.getEnd(), me.getStart());
        }
        //apply the mapping
        remapFormulas(smdMap);
    }

    /**
     * An empty map means nothing to remap. Otherwise withValues gives each formula a remapped
     * copy. Only when the copy differs is refreshLinks called on the old formula and the copy set
     * on each owning column, and each setFormula fires onFormulaChanged.
     */
    private void remapFormulas(Map smdMap) {
        if (smdMap.isEmpty()) {
            return;
        }
        List formulas = collectFormulaCells();
        for (int i = 0; i < formulas.size(); i++) {
            ColumnFormula f = (ColumnFormula) formulas.get(i);
            ColumnFormula f2 = f.withValues(smdMap);
            if (!f.equals(f2)) {
                f.refreshLinks();
                //assign the remapped formula to the columns of the old one
                List targets = f.getOwnColumns();
                for (int j = 0; j < targets.size(); j++) {
                    Column target = (Column) targets.get(j);
                    target.setFormula(f2);
                }
            }
        }
    }

    /**
     * Get the list of ColumnFormulas of all columns in table
     *
     * @return list of unique ColumnFormula objects
     */
    private List collectFormulaCells() {
        // Columns with no formula, or with a computed table that is not a ColumnFormula, add
        // nothing.
        UniqueList formulas = new UniqueList();
        List cols = table.getItems();
        for (int i = 0; i < cols.size(); i++) {
            Column col = (Column) cols.get(i);
            ComputedTable c = col.getFormula();
            if (c instanceof ColumnFormula) {
                formulas.add((ColumnFormula) c);
            }
        }
        return formulas;
    }
}
