package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Reading text tables with the options of the import dialog. */
class TableImportTest {

    private static TextSource source(String text) throws Exception {
        File f = File.createTempFile("import", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new TextSource(f, StandardCharsets.UTF_8);
    }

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
        assertTrue(Arrays.equals(new double[] {Double.NaN, 1, 3}, column(r.getTable(), 0)));
    }

    @Test
    void encodingIsDetectedOnlyFromAByteOrderMark() throws Exception {
        File f = File.createTempFile("import", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "1 2\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(null, new TextSource(f, StandardCharsets.UTF_8).detectCharset());
        Files.write(f.toPath(), new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '1', ' ', '2'});
        assertEquals(StandardCharsets.UTF_8, new TextSource(f, StandardCharsets.UTF_8).detectCharset());
    }
}
