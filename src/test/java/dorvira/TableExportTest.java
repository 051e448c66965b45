/*
 * Writes a two-column, three-row table with some unset cells to a temporary file through
 * TableParser.writeTable and checks the text lines. It then reads the same file back with
 * TableParser.readTable.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Writing a table as tab separated text and reading it back. */
class TableExportTest {

    @Test
    void writesHeaderValuesAndEmptyCells() throws Exception {
        Table t = new Table(2, 3);
        t.getColumn(0).setName("time");
        t.getColumn(0).setValueQuietly(0, 1.5);
        t.getColumn(0).setValueQuietly(1, 2);
        t.getColumn(0).setValueQuietly(2, 4);
        t.getColumn(1).setValueQuietly(0, -3);
        t.getColumn(1).setValueQuietly(2, 1);
        File f = File.createTempFile("export", ".txt");
        f.deleteOnExit();
        TableParser.writeTable(t, f);
        List<String> lines = Files.readAllLines(f.toPath());
        // Numbers are written with the default locale's decimal separator, so the expected lines
        // are built from that separator.
        char d = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Unset cells are written as empty fields: column B has no name, and B is unset in row 1,
        // so the header and that row both end right after the tab.
        assertEquals("time\t", lines.get(0));
        assertEquals("1" + d + "5\t-3" + d + "0", lines.get(1));
        assertEquals("2" + d + "0\t", lines.get(2));
        ImportResult r = TableParser.readTable(new TextSource(f, java.nio.charset.StandardCharsets.UTF_8), 0, 0, "", 0, 1, "\t", null);
        assertEquals(1.5, r.getTable().getValue(0, 0), 0);
        assertEquals(-3, r.getTable().getValue(1, 0), 0);
    }
}
