/*
 * Reads the resource entries and table data entries of a project zip. The constructor scans the
 * zip once and keeps every entry whose name matches resN.ext. readBlock then hands those entries
 * out one per call, in the zip's entry order, and returns null once all are read. readTable takes
 * no id: each call reads the next tableN.dat, with N counting from 1, so tables must be passed in
 * the order they were written. Values are set quietly, and change events are fired only after the
 * whole table is filled.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the data entries of a project file: the resources (resN.ext) into the project's store
 * and the values of the tables (tableN.dat, column by column, with the text columns in
 * tableN.txt), tables in the order they are asked for.
 */
public class DataBlockReader {

    /**
     * Group 1 is the resource number and group 2 the extension, which may be empty.
     */
    private static final Pattern RESOURCE = Pattern.compile("res(\\d+)\\.(\\w*)");

    private final ZipFile zip;
    private final List<ZipEntry> resources = new ArrayList<ZipEntry>();
    /**
     * Index into resources of the next entry that readBlock returns.
     */
    private int nextResource = 0;
    /**
     * Number N of the next tableN.dat; it starts at 1 and rises by one on every readTable call,
     * even when that call throws.
     */
    private int nextTable = 1;

    public DataBlockReader(ZipFile zip) {
        this.zip = zip;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (RESOURCE.matcher(entry.getName()).matches()) {
                resources.add(entry);
            }
        }
    }

    /**
     * @return the number of resource blocks
     */
    public int readStepCount() {
        return resources.size();
    }

    /**
     * Reads the next resource into the store.
     *
     * @return the resource read, or null when all are read
     */
    public Object readBlock(Clipboard2 store) throws IOException {
        if (nextResource >= resources.size()) {
            return null;
        }
        ZipEntry entry = resources.get(nextResource++);
        Matcher m = RESOURCE.matcher(entry.getName());
        // matches() must run before group() can be read; it cannot fail here because the
        // constructor kept only matching names.
        m.matches();
        byte[] data;
        try (InputStream in = zip.getInputStream(entry)) {
            data = in.readAllBytes();
        }
        ImageItem item = new ImageItem(data, m.group(2));
        // Numbers in names count from 1 and store slots from 0, so res1.png is put at slot 0.
        store.put(Integer.parseInt(m.group(1)) - 1, item);
        return item;
    }

    /**
     * Fills the next table with its values.
     */
    public void readTable(Table table) throws IOException {
        int id = nextTable++;
        ZipEntry entry = zip.getEntry("table" + id + ".dat");
        if (entry == null) {
            throw new IOException("Missing data of table " + id + " (" + table.getLabel() + ")");
        }
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        // DataInputStream reads each value as a big-endian 64-bit pattern. Values are stored
        // column by column, so a table with 3 rows and 2 columns reads 6 longs, the first 3 for
        // column 0. An entry that is too short ends in an EOFException.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(zip.getInputStream(entry)))) {
            for (int c = 0; c < columns; c++) {
                Column column = table.getColumn(c);
                for (int r = 0; r < rows; r++) {
                    column.setValueQuietly(r, Double.longBitsToDouble(in.readLong()));
                }
            }
        }
        // Only text-mode columns take cells from the .txt entry. Cells are matched by the column's
        // order among the text columns, not by its position in the table.
        List<Column> textColumns = new ArrayList<Column>();
        for (int c = 0; c < columns; c++) {
            if (table.getColumn(c).isTextMode()) {
                textColumns.add(table.getColumn(c));
            }
        }
        ZipEntry text = zip.getEntry("table" + id + ".txt");
        if (text != null && !textColumns.isEmpty()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(zip.getInputStream(text), StandardCharsets.UTF_8))) {
                for (int r = 0; r < rows; r++) {
                    String line = reader.readLine();
                    // A file with fewer lines than rows stops early and leaves the later rows as
                    // read from .dat.
                    if (line == null) {
                        break;
                    }
                    // The limit -1 keeps trailing empty cells, so "a\t\t" still yields three
                    // cells. Empty cells leave the value read from .dat in place.
                    String[] cells = line.split("\t", -1);
                    for (int c = 0; c < textColumns.size() && c < cells.length; c++) {
                        if (cells[c].length() > 0) {
                            textColumns.get(c).setCharsQuietly(r, cells[c].toCharArray());
                        }
                    }
                }
            }
        }
        // Change events fire only now, after every column holds its new values.
        for (int c = 0; c < columns; c++) {
            table.getColumn(c).fireDataChanged();
        }
    }
}
