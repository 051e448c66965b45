package dorvira;

import java.util.ArrayList;

/**
 * Provides pasting functionality.
 */

public class PasteEdit extends Command2 {
    private Table target;
    private Table source;
    private int targetRow;
    private int targetColumn;
    
    // If pasted[i] is true, the data in i-th column of source is swapped
    //                       with targetRow+i-th column of target starting
    //                       from index targetColumn.
    // pasted[i] is false for those columns of target whose type does not
    // match the source column and which are not empty.
    private boolean[] pasted;
    
    /**
     * @param target Table into which the data must be pasted.
     * @param source The data that must be placed.
     * @param row    Index of the first column in target into which the data
     *               should be placed.
     * @param column Index in each target column starting from which the data 
     *               should be placed.
     * @param pasted Flags indicating which source columns are pasted.
     */
    public PasteEdit(Table target, Table source, int row, int column, boolean[] pasted) {
        super(target);
        this.target = target;
        this.source = source;
        this.targetRow = row;
        this.targetColumn = column;
        this.pasted = pasted;

        for (int i = 0; i < source.getColumnCount(); i++) {
            getCounter().add(source.getColumn(i));
        }
    }

    @Override
    protected void doAction() {
        for (int i = 0; i < source.getColumnCount(); i++) {
            if (!pasted[i]) { continue; }
            
            ComputedTable ct = target.getColumn(targetRow + i).getFormula();
            if ((ct != null) && (ct.isAutoRecalc()))
                continue;// Don't paste onto an auto-recalculated formula!

            Column tgt = target.getColumn(targetRow + i);
            Column src = source.getColumn(i);
            
            if (src.isTextMode()) {
                // Swap source and target cells, so that running the
                // operation again restores the previous content.
                
                ArrayList tgtTexts = tgt.getTextCache();
                ArrayList srcTexts = src.getTextCache();
                
                for (int j = 0; j < source.getRowCount();
                                        j++) {
                    char[] tmp = (char[]) tgtTexts.get(targetColumn + j);
                    tgtTexts.set(targetColumn + j, (char[]) srcTexts.get(j));
                    srcTexts.set(j, tmp);
                }
            } else {
                DoubleList tgtVals = tgt.getValueStore();
                DoubleList srcVals = src.getValueStore();
                for (int j = 0; j < source.getRowCount(); j++) {
                    double tmp = tgtVals.get(targetColumn + j);
                    tgtVals.set(targetColumn + j, srcVals.get(j));
                    srcVals.set(j, tmp);
                }
            }
        }
        
        // Ask tables to redraw
        for (int i = 0; i < source.getColumnCount(); i++) {
            ComputedTable ct = target.getColumn(targetRow + i).getFormula();
            if ((ct == null) || (!ct.isAutoRecalc()))
                target.getColumn(targetRow + i).fireStructureChanged(); 
        }
    }

    @Override
    protected void undoAction() { doAction(); }

    @Override
    public String getName() {
        return "Pasting in Table '" + target.getLabel() + "'";
    }
    
    private static boolean sameContent(Column col1, Column col2) {
        if (col1.getTypeName().equals(col2.getTypeName())) { return true; }
        else {
          for (int i = 0; i < col1.getRowCount(); i++) {
            if (!col1.isEmptyAt(i)) { return false; }
          }
        }
        
        return true;
    }
    
    public static CompoundEdit paste(Table dst, Table src, int row, int col) {
        CompoundEdit edit = new CompoundEdit("Paste in Table");
        
        //  Allocate new columns
        int nAdd = src.getColumnCount() - (dst.getColumnCount() - row);
        ArrayList added = new ArrayList();
        for (int i = 0; i < nAdd; i++) {
            Column c = src.getColumn(dst.getColumnCount() - row + i);
            Column c2 = new Column();
            added.add(c2);
            c2.setType(c.getTypeName());
            c2.setName(c.getLabel());
            edit.add(new AddColumnCommand(dst, c2));
        }
        
        // Expand the matrix if necessary
        int nRowsAdd = src.getRowCount() - dst.getRowCount() +
                       col;
        if (nRowsAdd > 0) {
            edit.add(new AddRowsCommand(dst, dst.getRowCount(), nRowsAdd));
        }
        
        boolean[] pasted = new boolean[src.getColumnCount()];
        
        // Convert empty target columns whose type differs from the
        // source column
        for (int i = 0; i < src.getColumnCount() && 
                        row + i < dst.getColumnCount(); i++) {
            Column col1 = dst.getColumn(row + i);
            Column col2 = src.getColumn(i);
            pasted[i] = sameContent(col1, col2);
            if (pasted[i] && !col1.getTypeName().equals(col2.getTypeName())) {
                if (col2.isTextMode()) {
                    edit.add(new ConvertToTextCommand(col1));
                } else {
                    edit.add(new ConvertToNumericCommand(col1));
                }
            }
        }
        
        // Columns newly added during this paste operation are always pasted
        for (int i = dst.getColumnCount() - row; 
             i < src.getColumnCount(); i++) {
            pasted[i] = true;
        }
        
        edit.add(new PasteEdit(dst, src, row, col, pasted));
      
        // Copy names into target columns that have none
        for (int i = 0; i < src.getColumnCount() &&
                        row + i < dst.getColumnCount(); i++) {
            String colName = src.getColumn(i).getLabel();
            Column c = dst.getColumn(row + i);
            if (colName != null && colName.length() > 0 &&
                c.getLabel().length() == 0) {
                edit.add(new RenameEdit(c, colName));
            }
        }
        
        return edit;
    }
}
