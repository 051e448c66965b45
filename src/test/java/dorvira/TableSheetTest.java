package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.junit.jupiter.api.Test;

/** Jobs 10-14, 16 and 19: a new table in its sheet, typing, clearing, copying and pasting, deleting rows and columns,
 * renaming a column and fitting column widths. */
class TableSheetTest {

    private static String text(Transferable data) {
        try {
            return (String) data.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void newTableIsEditedInItsSheet() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(w, "Project", "New Table").doClick();
            Project p = w.getPlotModel();
            Table t = (Table) p.getChildAt(p.getChildCount() - 1);
            GraphWorkspace ws = (GraphWorkspace) w.getController().findFrameFor(t);
            assertEquals(2, t.getColumnCount());
            assertEquals(30, t.getRowCount());

            // typing, also with a decimal comma, and below the last row
            ws.tableModel.setValueAt("1,5", 0, 0);
            ws.tableModel.setValueAt("2", 1, 0);
            ws.tableModel.setValueAt("7", 30, 1);
            assertEquals(1.5, t.getValue(0, 0), 0);
            assertEquals(31, t.getRowCount());
            assertEquals(7, t.getValue(1, 30), 0);

            // copy as tab separated text
            ws.table.setRowSelectionInterval(0, 1);
            ws.table.setColumnSelectionInterval(0, 1);
            String text = text(new TableTransferHandler(ws).createTransferable(ws.table));
            assertEquals(2, text.split("\n").length);
            assertTrue(text.split("\n")[0].startsWith("1"));

            // paste tab separated text from the clipboard at the selected cell
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new java.awt.datatransfer.StringSelection("5\t6\n7\t8\n9\t10\n"), null);
            ws.table.changeSelection(10, 0, false, false);
            ws.paste();
            assertEquals(5, t.getValue(0, 10), 0);
            assertEquals(10, t.getValue(1, 12), 0);

            // clear, delete rows, delete a column
            ws.table.setRowSelectionInterval(0, 0);
            ws.clearCells();
            assertTrue(Double.isNaN(t.getValue(0, 0)));
            ws.table.setRowSelectionInterval(0, 0);
            ws.deleteRows();
            assertEquals(30, t.getRowCount());
            assertEquals(2, t.getValue(0, 0), 0);
            ws.table.setColumnSelectionInterval(1, 1);
            new DeleteColumnsListener(ws).actionPerformed(null);
            assertEquals(1, t.getColumnCount());
        });
    }

    @Test
    void columnIsRenamedInItsHeaderAndWidthsAreFitted() throws Exception {
        MainWindow w = ShellAppFixture.start();
        GraphWorkspace ws = ShellAppFixture.newSheet(w);
        Table t = ws.model;
        ShellAppFixture.onEdt(() -> {
            ws.tableModel.setValueAt("1", 0, 0);
            ws.tableModel.setValueAt("123456789012", 0, 1);

            // popup Rename Column (F4): the name typed in the header editor
            ws.table.changeSelection(0, 0, false, false);
            new StartHeaderEditListener(ws).actionPerformed(null);
            javax.swing.JTextField field = ShellAppFixture.find(ws.table.getTableHeader(), javax.swing.JTextField.class);
            field.setText("Time");
            field.postActionEvent();
            assertEquals("Time", t.getColumn(0).getLabel());

            // the F4 key in the sheet: the header editor only, one undo step per rename
            int steps = w.getSettings().getPosition();
            ws.table.changeSelection(0, 1, false, false);
            TableEditTest.press(ws.table, java.awt.event.KeyEvent.VK_F4, 0);
            assertFalse(ws.table.isEditing());
            field = ShellAppFixture.find(ws.table.getTableHeader(), javax.swing.JTextField.class);
            field.setText("Signal");
            field.postActionEvent();
            assertEquals("Signal", t.getColumn(1).getLabel());
            assertEquals(steps + 1, w.getSettings().getPosition());

            // Table > Fit Column Widths, then Equalize Column Widths
            javax.swing.table.TableColumnModel cm = ws.table.getColumnModel();
            ws.table.setColumnSelectionInterval(0, 1);
            ShellAppFixture.menuItem(w, "Table", "Fit Column Widths").doClick();
            assertTrue(cm.getColumn(0).getPreferredWidth() < cm.getColumn(1).getPreferredWidth());
            ShellAppFixture.menuItem(w, "Table", "Equalize Column Widths").doClick();
            assertEquals(cm.getColumn(1).getPreferredWidth(), cm.getColumn(0).getPreferredWidth());
        });
    }
}
