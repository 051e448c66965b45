/*
 * Exercises TableParser.readTable on temporary UTF-8 files, with the import dialog's options
 * passed as arguments, and splitFields on header lines read with readLineAt. ImportResult carries
 * the parsed table and the count of lines before the data, and finish applies a chosen column
 * names line. The clipboard test runs the real menu command, which opens a modal wizard, so the
 * command is started by a later event and the test thread waits for the wizard.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Reading text tables with the options of the import dialog, and importing the clipboard (job 25). */
class TableImportTest {

    /**
     * Writes the text as UTF-8 to a temporary file that is deleted on exit, and reads it with
     * UTF-8 as the charset.
     */
    private static TextSource source(String text) throws Exception {
        File f = File.createTempFile("import", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new TextSource(f, StandardCharsets.UTF_8);
    }

    /**
     * Reads column c row by row; unset cells come back as NaN.
     */
    private static double[] column(Table t, int c) {
        double[] v = new double[t.getRowCount()];
        for (int r = 0; r < v.length; r++)
            v[r] = t.getValue(c, r);
        return v;
    }

    @Test
    void headerLinesAreDroppedAndColumnNamesRead() throws Exception {
        TextSource src = source("# comment\nx\ty\n1\t2.5\n2\t3.5\n3\t4.5\n");
        ImportResult r = TableParser.readTable(src, 0, 0, "", 0, 1, "\t", null);
        Table t = r.getTable();
        assertEquals(2, t.getColumnCount());
        assertEquals(2, r.getLineCount()); // two lines before the first line with numbers
        assertTrue(Arrays.equals(new double[] {1, 2, 3}, column(t, 0)));
        assertTrue(Arrays.equals(new double[] {2.5, 3.5, 4.5}, column(t, 1)));
        TableParser p = new TableParser(src);
        p.setDelimiterMode(1);
        assertEquals(Arrays.asList("x", "y"), p.splitFields(r, TableParser.readLineAt(src, 1)));
        // a typed delimiter that is no valid pattern is taken as it stands
        src = source("x(y\n1(2\n");
        // Delimiter mode 2 with the typed delimiter "(", which as a regular expression would be an
        // unclosed group.
        r = TableParser.readTable(src, 0, 0, "", 0, 2, "(", null);
        p = new TableParser(src);
        p.setDelimiterMode(2);
        p.setDelimiter("(");
        assertEquals(Arrays.asList("x", "y"), p.splitFields(r, TableParser.readLineAt(src, 0)));
        // with a decimal comma the names are split like the numbers, at the semicolon only
        src = source("x,y;z\n1,5;2,5\n");
        // No delimiter is given, and decimal mode 2 is matched by setParseMode(2) below.
        r = TableParser.readTable(src, 0, 0, "", 2, 1, "", null);
        p = new TableParser(src);
        p.setParseMode(2);
        assertEquals(Arrays.asList("x,y", "z"), p.splitFields(r, TableParser.readLineAt(src, 0)));
    }

    @Test
    void commentFilterSkipLinesDelimiterAndDecimalComma() throws Exception {
        // lines starting with the prefix are left out
        ImportResult r = TableParser.readTable(source("1 2\n% note 5 6\n3 4\n5 6\n"), 0, 1, "%", 0, 1, " ", null);
        assertTrue(Arrays.equals(new double[] {1, 3, 5}, column(r.getTable(), 0)));
        // only lines with the prefix are read
        r = TableParser.readTable(source("1 2\n%5 6\n%7 8\n%9 10\n3 4\n"), 0, 2, "%", 0, 1, " ", null);
        assertTrue(Arrays.equals(new double[] {5, 7, 9}, column(r.getTable(), 0)));
        // excluded header lines, a semicolon delimiter and a decimal comma
        r = TableParser.readTable(source("title 1 2\n1,5;2\n2,5;3\n3,5;4\n"), 1, 0, "", 2, 2, ";", null);
        assertTrue(Arrays.equals(new double[] {1.5, 2.5, 3.5}, column(r.getTable(), 0)));
        assertTrue(Arrays.equals(new double[] {2, 3, 4}, column(r.getTable(), 1)));
    }

    @Test
    void columnNamesLineDropsTheRowsAboveIt() throws Exception {
        TextSource src = source("a b\nc d\n1 2\n3 4\n");
        ImportResult r = TableParser.readTable(src, 0, 0, "", 0, 1, " ", new String[] {"numeric", "numeric"});
        r.setColumnNamesLine(0); // names in the first line: the second line stays as an empty row
        r.finish();
        // Row 0 is the text line "c d", which has no numbers and reads as NaN, followed by the
        // data rows 1 and 3.
        assertTrue(Arrays.equals(new double[] {Double.NaN, 1, 3}, column(r.getTable(), 0)));
    }

    @Test
    void encodingIsDetectedOnlyFromAByteOrderMark() throws Exception {
        File f = File.createTempFile("import", ".txt");
        f.deleteOnExit();
        // Plain ASCII bytes carry no byte order mark, so no charset is detected although the text
        // is valid UTF-8.
        Files.write(f.toPath(), "1 2\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(null, new TextSource(f, StandardCharsets.UTF_8).detectCharset());
        // The first three bytes are the UTF-8 byte order mark, so UTF-8 is reported.
        Files.write(f.toPath(), new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '1', ' ', '2'});
        assertEquals(StandardCharsets.UTF_8, new TextSource(f, StandardCharsets.UTF_8).detectCharset());
    }

    @Test
    void clipboardTextBecomesANamedTable() throws Exception {
        MainWindow w = ShellAppFixture.start();
        javax.swing.JMenuItem[] item = new javax.swing.JMenuItem[1];
        ShellAppFixture.onEdt(() -> {
            // Three rows of two tab separated numbers are placed on the clipboard before the menu
            // item is looked up.
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new java.awt.datatransfer.StringSelection("1\t10\n2\t20\n3\t30\n"), null);
            // The item is found by its text inside the Import submenu of the bar's first menu.
            javax.swing.JMenu m = w.getFrame().getJMenuBar().getMenu(0);
            for (int i = 0; i < m.getItemCount(); i++)
                if (m.getItem(i) instanceof javax.swing.JMenu && "Import".equals(m.getItem(i).getText()))
                    for (java.awt.Component c : ((javax.swing.JMenu) m.getItem(i)).getMenuComponents())
                        if ("Import Table from Clipboard...".equals(((javax.swing.JMenuItem) c).getText()))
                            item[0] = (javax.swing.JMenuItem) c;
        });
        javax.swing.SwingUtilities.invokeLater(() -> item[0].doClick()); // the dialog is modal
        WindowHelper[] wizard = new WindowHelper[1];
        // Checks up to 100 times, 100 ms apart, for a WindowHelper that is showing.
        for (int i = 0; i < 100 && wizard[0] == null; i++) {
            Thread.sleep(100);
            ShellAppFixture.onEdt(() -> {
                for (java.awt.Window d : java.awt.Window.getWindows())
                    if (d instanceof WindowHelper && d.isShowing())
                        wizard[0] = (WindowHelper) d;
            });
        }
        ShellAppFixture.onEdt(() -> {
            // The name field is found by its default text "Pasted", so it must be looked up before
            // it is changed.
            pastedField(wizard[0].getContentPane()).setText("Clip");
            wizard[0].acceptImport();
        });
        ShellAppFixture.onEdt(() -> {
            // The imported table is the project's last child, and its second column holds 10, 20,
            // 30.
            Project p = w.getPlotModel();
            Table t = (Table) p.getChildAt(p.getChildCount() - 1);
            assertEquals("Clip", t.getLabel());
            assertTrue(Arrays.equals(new double[] {10, 20, 30}, column(t, 1)));
        });
    }

    /** The name field of the clipboard import, which holds the default name "Pasted". */
    private static javax.swing.JTextField pastedField(java.awt.Container c) {
        // Depth-first search that returns the first match, or null when nothing matches.
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JTextField && "Pasted".equals(((javax.swing.JTextField) child).getText()))
                return (javax.swing.JTextField) child;
            if (child instanceof java.awt.Container) {
                javax.swing.JTextField f = pastedField((java.awt.Container) child);
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
