/*
 * Undoable reordering of values within the columns found by collectColumnsAt for tableRows.
 * doAction writes position fromIndices[i] from the old position toIndices[i], handling text and
 * numeric storage separately, fires a structure change per listed index, and then swaps the two
 * index arrays so the next call reverses the move.
 */
package dorvira;

import java.util.ArrayList;

public class SortTableEdit extends TableRangeCommand {

    private Table table;

    private int[] tableRows;

    private int[] fromIndices;

    private int[] toIndices;


    public SortTableEdit( Table table, int[] rows, int[] fromIndices, int[] toIndices ) {
        super ( table );
        this.table = table;
        tableRows = rows;
        this.fromIndices = fromIndices;
        this.toIndices = toIndices;

        getCounter().keep( tableRows );
        getCounter().keep( fromIndices );
        getCounter().keep( toIndices );
    }


    @Override
    protected void doAction() {
        for ( Column column : (ArrayList<Column>) collectColumnsAt( table, tableRows ) ) {
            if ( column.isTextMode() ) {
                ArrayList s = column.getTextCache();
                // Reads come from a snapshot; without it a slot written earlier in the loop could
                // be read back as a source.
                ArrayList copy = new ArrayList();
                copy.addAll( s );
                for ( int i = 0; i < fromIndices.length; i++ ) {
                    s.set( fromIndices[i], (char[]) copy.get( toIndices[i] ) );
                }
            }
            else {
                double[] values = column.getValueStore().getArray();
                double[] sourceValues = column.getValueStore().copy().getArray();
                for ( int i = 0; i < fromIndices.length; i++ ) {
                    values[fromIndices[i]] = sourceValues[toIndices[i]];
                }
            }
        }
        for ( int i : tableRows ) {
            table.getColumn( i ).fireStructureChanged();
        }

        // Swapping makes the next call the inverse. For example, from {0,1,2} and to {2,0,1} turn
        // [a,b,c] into [c,a,b]; after the swap, the same loop restores [a,b,c].
        int[] copy = fromIndices;
        fromIndices = toIndices;
        toIndices = copy;
    }


    @Override
    protected void undoAction() {
        //undo is the same operation
        doAction();
    }


    @Override
    public String getName() {
        return "Table Sorting";
    }
}
