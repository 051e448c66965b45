/*
 * Drives table edits through Command2 objects and through key presses sent to a sheet's JTable,
 * then checks values with Table.getValue(column, row) before and after undo. The key test runs on
 * the event thread against the running MainWindow from ShellAppFixture. The command test builds
 * its table with TableSortTest.table and reads columns back with TableSortTest.col. Each command
 * is undone before the next one is built, so every check starts from the same four-row data.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** Inserting and deleting rows, cells and columns, and changing column types, with undo;
 * keys in a sheet: shortcut and function keys reach the menus and start no cell editing. */
class TableEditTest {

    /**
     * Sends a KEY_PRESSED with no character straight to the component, and no KEY_TYPED follows
     * it, so only what reacts to key presses is exercised.
     */
    static void press(JComponent c, int code, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void shortcutKeysInASheetStartNoCellEditing() throws Exception {
        MainWindow w = ShellAppFixture.start();
        GraphWorkspace ws = ShellAppFixture.newSheet(w);
        Table t = ws.model;
        ShellAppFixture.onEdt(() -> {
            ws.tableModel.setValueAt("3", 0, 0);
            ws.tableModel.setValueAt("1", 1, 0);
            ws.table.changeSelection(0, 0, false, false);
            // The second call has extend set to true, so the selection stretches from (0,0) to
            // (1,0) and Delete clears both rows of column A.
            ws.table.changeSelection(1, 0, false, true);
            press(ws.table, KeyEvent.VK_DELETE, 0);
            // Table.getValue takes the column first, so (0, 1) is row 1 of column A, the cell that
            // was set to 1 above.
            assertTrue(Double.isNaN(t.getValue(0, 1)));
            // Ctrl+Z undoes the clearing, which leaves that step on the redo stack under the name
            // checked next.
            press(ws.table, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
            assertEquals(1, t.getValue(0, 1), 0);
            assertEquals("Clearing Cells", w.getSettings().peekRedo().getName());
            assertFalse(ws.table.isEditing());
            // A letter with Ctrl, Alt or Meta held must not open the cell editor.
            for (int modifiers : new int[] {InputEvent.CTRL_DOWN_MASK, InputEvent.ALT_DOWN_MASK, InputEvent.META_DOWN_MASK}) {
                press(ws.table, KeyEvent.VK_J, modifiers);
                assertFalse(ws.table.isEditing());
            }
            press(ws.table, KeyEvent.VK_F5, 0);
            assertFalse(ws.table.isEditing());
            // A plain digit still starts editing, which shows the earlier keys were kept from the
            // editor and editing was not turned off; the edit is cancelled so the digit leaves no
            // value behind.
            press(ws.table, KeyEvent.VK_5, 0);
            assertTrue(ws.table.isEditing());
            ws.table.getCellEditor().cancelCellEditing();
        });
    }

    @Test
    void insertAndDeleteRowsCellsAndColumns() {
        // Column A holds 1 to 4 and column B holds 5 to 8.
        Table t = TableSortTest.table(new double[] {1, 2, 3, 4}, new double[] {5, 6, 7, 8});
        Command2 add = new AddRowsCommand(t, 1, 2);
        add.doAction();
        // Two empty rows are inserted before index 1, giving 1, NaN, NaN, 2, 3, 4.
        assertArrayEquals(new double[] {1, Double.NaN, Double.NaN, 2, 3, 4}, TableSortTest.col(t, 0));
        add.undoAction();

        // The indices are given out of order; rows 3 and 0 both go, leaving rows 1 and 2.
        Command2 rows = new DeleteRowsCommand(t, new int[] {3, 0});
        rows.doAction();
        assertArrayEquals(new double[] {2, 3}, TableSortTest.col(t, 0));
        assertArrayEquals(new double[] {6, 7}, TableSortTest.col(t, 1));
        rows.undoAction();
        assertArrayEquals(new double[] {5, 6, 7, 8}, TableSortTest.col(t, 1));

        // Only the cell at column 1, row 1 is removed: the rest of column B moves up with NaN at
        // its end, and column A is unchanged.
        Command2 cells = new DeleteCellsCommand(t, new int[] {1}, new int[] {1});
        cells.doAction();
        assertArrayEquals(new double[] {1, 2, 3, 4}, TableSortTest.col(t, 0));
        assertArrayEquals(new double[] {5, 7, 8, Double.NaN}, TableSortTest.col(t, 1));
        cells.undoAction();
        assertArrayEquals(new double[] {5, 6, 7, 8}, TableSortTest.col(t, 1));

        // Two columns inserted at index 1 push B to index 3 and take the table's row count of 4.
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
