/*
 * Reads a text table into a Table, and writes a Table back out as tab-separated text.
 * parse reads lines from the TextSource's reader and skips a fixed number of leading lines. It
 * keeps or drops each line by its comment prefix, splits it into fields with a regex chosen per
 * line or taken from the user delimiter, and parses every field as a number. Columns are created
 * as wider lines appear, and a column stays in text mode until enough consecutive numeric lines
 * arrive. splitFields and readLineAt use the same prefix and delimiter settings to re-split single
 * lines after import.
 */
package dorvira;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TableParser {
    /**
     * Built-in comment prefixes, tried in list order by stripPrefix when no user prefix is set;
     * the list is static and shared by every parser.
     */
    public static final ArrayList commentMarkers = new ArrayList(10);
    private static final Pattern commaSemicolonPattern;
    private static final Pattern semicolonPattern;
    private static final Pattern tabPattern;
    /**
     * Checked between lines; if it is false once reading stops, parse returns null instead of a
     * partial result.
     */
    private volatile boolean running = true;
    private LimitedLineReader lineReader = null;
    private final TextSource source;
    private int skipLines = 0;
    private final boolean strictMode = false;
    private int filterMode = 0;
    private String filterPrefix = "";
    private int parseMode = 0;
    private int delimiterMode = 1;
    private String delimiter = "\t";
    private String[] columnNames = new String[0];
    private static final int infLength;
    private static final int infinityLength;
    /**
     * Lengths of the spellings that parseNumber accepts beyond Double.parseDouble, used to require
     * that the word fills the rest of the text.
     */
    private static final int nanLength;

    static {
        // Without a tab, fields are separated by a space, comma or semicolon with any spaces
        // around it, so "1, 2" and "1  2" both give two fields.
        commaSemicolonPattern = Pattern.compile(" *[ ,;] *");
        // Used when commas are decimal separators, so only spaces and semicolons split fields.
        semicolonPattern = Pattern.compile(" *[ ;] *");
        // Used for any line containing a tab: a tab with trailing spaces, or a comma or semicolon
        // followed by tabs, splits fields, so single spaces inside a field do not.
        tabPattern = Pattern.compile(" *([,;]\\t+)|\\t *");
        commentMarkers.add("#");
        commentMarkers.add("//");
        commentMarkers.add("%");
        commentMarkers.add("!");
        commentMarkers.add(";");
        commentMarkers.add("REM");
        infLength = "inf".length();
        infinityLength = "infinity".length();
        nanLength = "nan".length();
    }

    public TableParser(TextSource source) {
        this.source = source;
    }

    public void setSkipLines(int skipLines) {
        this.skipLines = skipLines;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setFilterPrefix(String filterPrefix) {
        this.filterPrefix = filterPrefix;
    }

    public void setParseMode(int parseMode) {
        this.parseMode = parseMode;
    }

    public void setDelimiterMode(int delimiterMode) {
        this.delimiterMode = delimiterMode;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Applies every setting to a fresh parser and runs parse once.
     */
    public static ImportResult readTable(TextSource source, int skipLines, int filterMode, String filterPrefix, int parseMode, int delimiterMode, String delimiter, String[] columnNames) throws IOException {
        TableParser parser = new TableParser(source);
        parser.setSkipLines(skipLines);
        parser.setFilterMode(filterMode);
        parser.setFilterPrefix(filterPrefix);
        parser.setParseMode(parseMode);
        parser.setDelimiterMode(delimiterMode);
        parser.setDelimiter(delimiter);
        parser.setColumnNames(columnNames);
        return parser.parse();
    }

    /**
     * synchronized, so two parse calls on one instance never share the reader and settings at the
     * same time.
     */
    public synchronized ImportResult parse() throws IOException {
        this.running = true;
        Table dataTable = new Table();
        // Per column, the source line where the current run of numeric values began, or -1 while
        // no run is open.
        ArrayList columnTextRows = new ArrayList();
        // Smallest start offset of each field over all kept lines, filled by splitWithPattern and
        // handed to the result for fixed-position splitting in splitFields.
        ArrayList positions = new ArrayList(10);
        ArrayList lineNumbers = new ArrayList(256);
        // Zero-based source line of the first kept line holding any number, or -1 if there is
        // none.
        int firstNumberLine = -1;
        try {
            DoubleList numbers = new DoubleList(10);
            ArrayList fields = new ArrayList(10);
            this.lineReader = this.source.openReader();
            int currentLine = 0;
            // Skipped lines still advance currentLine, so every recorded line number indexes the
            // whole source from zero.
            while (this.running && currentLine < this.skipLines) {
                this.lineReader.readLine();
                ++currentLine;
            }
            Pattern delimiterPattern;
            // Only a user delimiter, in modes other than 0 and 1, is compiled once up front; modes
            // 0 and 1 pick a pattern for each line below.
            if (this.delimiterMode != 0 && this.delimiterMode != 1) {
                delimiterPattern = compileDelimiterPattern(this.delimiter);
            } else {
                delimiterPattern = null;
            }
            String line;
            // running is tested again after each read, so a stop during the read discards that
            // line.
            while (this.running && (line = this.lineReader.readLine()) != null && this.running) {
                boolean keep = false;
                // Mode 0 keeps every line. Mode 2 keeps only lines that began with the prefix, and
                // mode 1 only lines that did not, judged by whether stripping changed the length.
                // Kept prefixed lines lose the prefix, and any other mode keeps nothing.
                if (this.filterMode == 0) {
                    keep = true;
                } else {
                    String stripped = stripPrefix(line, this.filterPrefix);
                    if (this.filterMode == 2) {
                        keep = line.length() != stripped.length();
                    } else if (this.filterMode == 1) {
                        keep = line.length() == stripped.length();
                    }
                    if (keep) {
                        line = stripped;
                    }
                }
                if (keep) {
                    if (this.delimiterMode == 0 || this.delimiterMode == 1) {
                        // Chosen per line, so tab- and space-separated lines can be mixed; parse
                        // mode 2 removes the comma from the separators.
                        delimiterPattern = selectPattern(line, this.parseMode == 2);
                    }
                    splitWithPattern(line, delimiterPattern, fields, positions);
                    int fieldCount = fields.size();
                    // The count includes fields that parsed as NaN, which parseNumbers also
                    // blanks.
                    int numCount = parseNumbers(fields, numbers, this.parseMode);
                    if (numCount > 0 && firstNumberLine < 0) {
                        firstNumberLine = currentLine;
                    }
                    // Recorded for every kept line, including lines that split into no fields.
                    lineNumbers.add(currentLine);
                    // A column is added whenever a line has more fields than any before. It is
                    // created with the current row count and gets its columnNames entry through
                    // setType if that array covers its index; otherwise it starts in text mode.
                    while (dataTable.getColumnCount() < fieldCount) {
                        Column column = new Column(dataTable.getRowCount());
                        boolean named = this.columnNames != null && dataTable.getColumnCount() < this.columnNames.length;
                        if (named) {
                            column.setType(this.columnNames[dataTable.getColumnCount()]);
                        } else {
                            column.setTextMode(true);
                        }
                        dataTable.addColumn(column);
                        // -1 marks that no numeric run has started yet in the new column.
                        columnTextRows.add(-1);
                    }
                    // One row is appended for every kept line, even an empty one, so row indices
                    // stay aligned with lineNumbers.
                    dataTable.insertRowsQuietly(dataTable.getRowCount(), 1);
                    for (int column = 0; column < fieldCount; ++column) {
                        Column target = dataTable.getColumn(column);
                        if (target.isTextMode()) {
                            if (!Double.isNaN(numbers.get(column))) {
                                if ((Integer) columnTextRows.get(column) < 0) {
                                    columnTextRows.set(column, currentLine);
                                }
                            } else if (((String) fields.get(column)).length() > 0) {
                                columnTextRows.set(column, -1);
                            }
                            int minTextRows = 3;
                            boolean hasName = this.columnNames != null && column < this.columnNames.length;
                            // an unnamed text column turns numeric after three lines in a row without text
                            if (!hasName && (Integer) columnTextRows.get(column) >= 0
                                    && currentLine >= (Integer) columnTextRows.get(column) + 3 - 1) {
                                target.setTextMode(false);
                            } else {
                                // Text is cached for the row just inserted, whose index is column
                                // 0's row count minus one.
                                target.getTextCache().set(dataTable.getColumn(0).getRowCount() - 1, ((String) fields.get(column)).toCharArray());
                            }
                        }
                        // The value is stored even in text columns, as NaN for fields that are not
                        // numbers.
                        target.getValueStore().set(dataTable.getColumn(0).getRowCount() - 1, numbers.get(column));
                    }
                }
                ++currentLine;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (this.lineReader != null) {
                this.lineReader.close();
            }
        }
        if (!this.running) {
            return null;
        }
        ImportResult result = new ImportResult(dataTable, firstNumberLine, lineNumbers, positions);
        if (this.columnNames == null) {
            result.finish();
        }
        // Every column's text cache is refreshed once at the end, after text mode may have been
        // switched off partway through the import.
        for (Column col : (List<Column>) dataTable.getColumns()) {
            col.updateTextCache();
        }
        return result;
    }

    /**
     * A delimiter that is not a valid regex is matched literally instead; for example, "(" is
     * quoted rather than raising PatternSyntaxException.
     */
    private static Pattern compileDelimiterPattern(String string) {
        Pattern pattern;
        try {
            pattern = Pattern.compile(string);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile("\\Q" + string + "\\E");
        }
        return pattern;
    }

    /**
     * Reopens the source and reads lineNumber + 1 lines, returning the one at that zero-based
     * index, so 0 returns the first line.
     */
    public static String readLineAt(TextSource source, int lineNumber) {
        LimitedLineReader reader;
        String line = "";
        try {
            reader = source.openReader();
            int lineCounter = 0;
            while (lineCounter <= lineNumber) {
                line = reader.readLine();
                ++lineCounter;
            }
            reader.close();
        } catch (IOException iOException) {
            // returns the last line read so far
        }
        return line;
    }

    /**
     * Re-splits one line the way the import did so it can be shown field by field; when filtering
     * is on, the prefix is stripped whether or not the line carries it.
     */
    public List splitFields(ImportResult importResult, String line) {
        ArrayList<String> result = new ArrayList<String>();
        if (line != null) {
            if (this.filterMode != 0) {
                line = TableParser.stripPrefix(line, this.filterPrefix);
            }
            // Mode 0 cuts at the import's field start offsets. Field i runs from start i to start
            // i+1, and the last field runs to the line end; fields starting past the line end are
            // dropped. Example: starts 0 and 4 on "12  7.5" give "12" and "7.5".
            if (this.delimiterMode == 0) {
                int fieldIndex=0;
                while (fieldIndex<importResult.getFieldStarts().size()) {
                    int fieldEnd;
                    int fieldStart = (Integer) importResult.getFieldStarts().get(fieldIndex);
                    if (fieldIndex < importResult.getFieldStarts().size() - 1) {
                        fieldEnd = Math.min((Integer) importResult.getFieldStarts().get(fieldIndex + 1), line.length());
                    } else {
                        fieldEnd = line.length();
                    }
                    if (fieldStart < line.length() && fieldEnd <= line.length()) {
                        result.add(line.substring(fieldStart, fieldEnd).trim());
                    }
                    ++fieldIndex;
                }
            } else {
                String delim = this.delimiter;
                // A single-space delimiter becomes " +" so a run of spaces counts as one
                // separator.
                if (" ".equals(delim)) {
                    delim = " +";
                }
                // In mode 1 the delimiter is replaced by the automatic pattern for this line,
                // which leaves out the comma in parse mode 2, as the import does.
                if (this.delimiterMode == 0 || this.delimiterMode == 1) {
                    Pattern pattern = patternFor(line);
                    delim = pattern.pattern();
                }
                // String.split drops trailing empty strings, so "1;2;;" split on ";" gives two
                // parts.
                String[] parts = compileDelimiterPattern(delim).split(line);
                int i = 0;
                while (i < parts.length) {
                    result.add(parts[i].trim());
                    ++i;
                }
            }
        }
        return result;
    }

    /**
     * Refills numbers with one entry per field, NaN where the field does not parse, and returns
     * how many fields did parse. Parse modes 0 and 2 read a comma as the decimal point, so "1,5"
     * becomes 1.5.
     */
    private static int parseNumbers(List fields, DoubleList numbers, int parseMode) {
        numbers.clear();
        boolean period = parseMode == 2;
        boolean comma = parseMode == 2 || parseMode == 0;
        int count = 0;
        for (int i = 0; i < fields.size(); ++i) {
            String value = (String) fields.get(i);
            double number = Double.NaN;
            if (period) {
                value = value.replace('.', 'd');
            }
            if (comma) {
                value = value.replace(',', '.');
            }
            try {
                number = TableParser.parseNumber(value);
                ++count;
                // A field that reads as NaN is blanked, so text columns treat it as empty rather
                // than as text.
                if (Double.isNaN(number)) {
                    fields.set(i, "");
                }
            } catch (NumberFormatException numberFormatException) {
                // not a number: stays NaN
            }
            numbers.add(number);
        }
        return count;
    }

    /**
     * Double.parseDouble already handles ordinary numbers, "Infinity" and "NaN"; only when it
     * fails are the extra spellings checked, on the trimmed text.
     */
    public static double parseNumber(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            // also accepts inf, infinity, nan and the infinity sign
            String s = value.trim();
            int len = s.length();
            if (len == 0) {
                throw new NumberFormatException("empty String");
            }
            boolean negative = false;
            int i = 0;
            // '-' falls through into the '+' case, so either sign advances past the first
            // character, but only '-' sets negative.
            switch (s.charAt(i)) {
                case '-': {
                    negative = true;
                }
                case '+': {
                    ++i;
                }
            }
            if (i < len) {
                switch (s.charAt(i)) {
                    case 'i':
                    case 'I': {
                        // The word must fill the rest of the text: "inf" or "Inf" at length 3, or
                        // lowercase "infinity" at length 8. Example: "-inf" has i = 1 and 4 - 1 =
                        // 3, giving negative infinity.
                        if (len - i == infLength && (s.indexOf("inf", i) == i || s.indexOf("Inf", i) == i) || len - i == infinityLength && s.indexOf("infinity", i) == i) {
                            return negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                        }
                        break;
                    }
                    case 'n':
                    case 'N': {
                        // Accepts "nan" or "NAN"; a leading sign is ignored.
                        if (len - i == nanLength && (s.indexOf("nan", i) == i || s.indexOf("NAN", i) == i)) {
                            return Double.NaN;
                        }
                        break;
                    }
                    // The infinity sign is accepted only when it stands alone after an optional
                    // sign.
                    case '\u221e': {
                        if (len - i != 1) break;
                        return negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                    }
                }
            }
            // Any other text, including a lone sign, fails here.
            throw new NumberFormatException();
        }
    }

    /**
     * Fills results with the fields of line and merges each field's start offset into positions,
     * keeping for each column the smallest offset seen across calls. Example: with the space/comma
     * pattern, "1  2" gives "1" and "2" with starts 0 and 3.
     */
    private static void splitWithPattern(String line, Pattern pattern, ArrayList results, ArrayList positions) {
        Matcher matcher = pattern.matcher(line);
        results.clear();
        int prevEnd = 0;
        int column = 0;
        int startPos = 0;
        // Matching begins after leading spaces so they cannot form an empty first field, though
        // the first field's text still begins at offset 0.
        while (startPos < line.length() && line.charAt(startPos) == ' ') {
            ++startPos;
        }
        matcher.region(startPos, line.length());
        while (matcher.find()) {
            results.add(new String(line.substring(prevEnd, matcher.start()).toCharArray()));
            if (positions != null) {
                if (positions.size() > column) {
                    positions.set(column, Math.min((Integer) positions.get(column), prevEnd));
                } else {
                    positions.add(prevEnd);
                }
            }
            prevEnd = matcher.end();
            ++column;
        }
        // Trailing text becomes a field only when it is non-empty, but its start offset is
        // recorded either way.
        String str = line.substring(prevEnd, line.length());
        if (str != null && str.length() > 0) {
            results.add(str);
        }
        if (positions != null) {
            if (positions.size() > column) {
                positions.set(column, Math.min((Integer) positions.get(column), prevEnd));
            } else {
                positions.add(prevEnd);
            }
        }
        // A line whose fields are all empty, such as one made only of separators, yields no fields
        // at all.
        boolean isEmptyLine = true;
        for (String field : (ArrayList<String>) results) {
            if (field == null || field.length() <= 0) continue;
            isEmptyLine = false;
        }
        if (isEmptyLine) {
            results.clear();
        }
    }

    private Pattern patternFor(String line) {
        return TableParser.selectPattern(line, this.parseMode == 2);
    }

    private static Pattern selectPattern(String line, boolean commaAsDecimalSeparator) {
        // Any tab character selects the tab pattern, whatever the comma setting.
        if (line.indexOf(9) >= 0) {
            return tabPattern;
        }
        if (commaAsDecimalSeparator) {
            return semicolonPattern;
        }
        return commaSemicolonPattern;
    }

    /**
     * A non-empty user prefix is the only one tried; otherwise the first built-in marker that
     * matches, in list order, is removed. The line comes back unchanged when nothing matches.
     */
    private static String stripPrefix(String line, String userPrefix) {
        int i;
        if (userPrefix.length() > 0) {
            if (line.startsWith(userPrefix)) {
                return line.substring(userPrefix.length());
            }
            return line;
        }
        i = 0;
        while (i < commentMarkers.size()) {
            String prefix2 = (String) commentMarkers.get(i);
            if (line.startsWith(prefix2)) {
                return line.substring(prefix2.length());
            }
            ++i;
        }
        return line;
    }

    /**
     * Writes tab-separated text using the system line separator: a header row only if some column
     * has a name, then one line per row. Tabs in names become spaces so the header keeps the same
     * number of columns.
     */
    public static void writeTable(Table table, File file) throws IOException {
        boolean hasHeader;
        String ls = System.getProperty("line.separator");
        FileWriter fileWriter = new FileWriter(file);
        BufferedWriter writer = new BufferedWriter(fileWriter, 65536);
        try {
        int c = 0;
        hasHeader = false;
        while (c < table.getColumnCount()) {
            if (table.getColumn(c).getLabel().length() > 0) {
                hasHeader = true;
                break;
            }
            ++c;
        }
        if (hasHeader) {
            c = 0;
            while (c < table.getColumnCount()) {
                writer.write(table.getColumn(c).getLabel().replace('\t', ' '));
                if (c != table.getColumnCount() - 1) {
                    writer.write(9);
                }
                ++c;
            }
            writer.write(ls);
        }
        // Numbers use the default locale's decimal separator, so 1.5 is written as "1,5" where
        // that separator is a comma. NaN cells are left empty, and text columns are written as
        // stored.
        char decsep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        int r = 0;
        while (r < table.getRowCount()) {
            c = 0;
            while (c < table.getColumnCount()) {
                if (table.getColumn(c).isTextMode()) {
                    writer.write(table.getText(c, r));
                } else {
                    double value = table.getValue(c, r);
                    if (!Double.isNaN(value)) {
                        writer.write(Double.toString(value).replace('.', decsep));
                    }
                }
                if (c != table.getColumnCount() - 1) {
                    writer.write(9);
                }
                ++c;
            }
            writer.write(ls);
            ++r;
        }
        } finally {
            writer.close();
            fileWriter.close();
        }
    }

    /**
     * Removes the extension only when it is in the known list, compared case-insensitively, while
     * a trailing dot alone is always removed. Example: "data.CSV" gives "data", "run.log" stays
     * unchanged, and "plot." gives "plot".
     */
    public static String stripExtension(String filename) {
        String[] knownExtensions = new String[]{"txt", "dat", "mpp", "mppz", "doc", "m", "csv", "pdf", "svg", "eps", "png", "bmp", "gif", "emf"};
        String extension = "";
        String noext = filename;
        int extIndex = filename.lastIndexOf(46);
        if (extIndex >= 0 && extIndex == filename.length() - 1) {
            noext = filename.substring(0, extIndex);
        } else if (extIndex > 0) {
            extension = filename.substring(extIndex + 1).toLowerCase();
            boolean found = false;
            String[] stringArray = knownExtensions;
            int n = knownExtensions.length;
            int n2 = 0;
            while (n2 < n) {
                String knownExtension = stringArray[n2];
                if (knownExtension.equals(extension)) {
                    found = true;
                    break;
                }
                ++n2;
            }
            if (found) {
                noext = filename.substring(0, extIndex);
            }
        }
        return noext;
    }

}
