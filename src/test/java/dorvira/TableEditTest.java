package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Inserting and deleting rows, cells and columns, and changing column types, with undo. */
class TableEditTest {

    @Test
    void insertAndDeleteRowsCellsAndColumns() {
        Table t = TableSortTest.table(new double[] {1, 2, 3, 4}, new double[] {5, 6, 7, 8});
        Command2 add = new AddRowsCommand(t, 1, 2);
        add.doAction();
        assertArrayEquals(new double[] {1, Double.NaN, Double.NaN, 2, 3, 4}, TableSortTest.col(t, 0));
        add.undoAction();

        Command2 rows = new DeleteRowsCommand(t, new int[] {3, 0});
        rows.doAction();
        assertArrayEquals(new double[] {2, 3}, TableSortTest.col(t, 0));
        assertArrayEquals(new double[] {6, 7}, TableSortTest.col(t, 1));
        rows.undoAction();
        assertArrayEquals(new double[] {5, 6, 7, 8}, TableSortTest.col(t, 1));

        Command2 cells = new DeleteCellsCommand(t, new int[] {1}, new int[] {1});
        cells.doAction();
        assertArrayEquals(new double[] {1, 2, 3, 4}, TableSortTest.col(t, 0));
        assertArrayEquals(new double[] {5, 7, 8, Double.NaN}, TableSortTest.col(t, 1));
        cells.undoAction();
        assertArrayEquals(new double[] {5, 6, 7, 8}, TableSortTest.col(t, 1));

        Command2 cols = new AddColumnsCommand(t, 1, 2);
        cols.doAction();
        assertEquals(4, t.getColumnCount());
        assertEquals(4, t.getColumn(1).getRowCount());
        assertArrayEquals(new double[] {5, 6, 7, 8}, TableSortTest.col(t, 3));
        cols.undoAction();
        assertEquals(2, t.getColumnCount());
    }

    @Test
    void columnTypeConversionIsUndoable() {
        Table t = TableSortTest.table(new double[] {1.5, Double.NaN, 3});
        Column c = t.getColumn(0);
        Command2 text = new ConvertToTextCommand(c);
        text.doAction();
        assertTrue(c.isTextMode());
        Command2 numeric = new ConvertToNumericCommand(c);
        c.setChars(1, "x".toCharArray());
        numeric.doAction();
        assertArrayEquals(new double[] {1.5, Double.NaN, 3}, TableSortTest.col(t, 0));
        numeric.undoAction();
        assertEquals("x", c.getText(1));
        text.undoAction();
        assertArrayEquals(new double[] {1.5, Double.NaN, 3}, TableSortTest.col(t, 0));
    }
}
