package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Column extends Item {

    private final DoubleList values = new DoubleList();
    private ArrayList textCache = null; //char[] cache in text mode
    private boolean textMode = false;
    private ComputedTable formula = null;
    private ColumnStatistic model = null;
    
    private final List listeners4 = new ArrayList();

    // Serial index of the column, not its current position in the table.
    private int index = -1;

    public Column(int count) {
        values.reset(count, Double.NaN);
    }

    public Column() {
    }

    // Returns "A", "B", "C", ... for columns, "Index" for index column
    // and just numbers when range of letters ends.
    public static String columnLabel(int index) {
        if (index < 0) {
            return "Index";
        }
        if (index < 26) {
            return "" + (char) ('A' + index);
        }
        return "" + (index + 1);
    }

    @Override
    public List getChildList() {
        if (formula != null) {
            return formula.getChildList();
        }
        return Collections.EMPTY_LIST;
    }

    public final boolean isTextMode() {
        return textMode;
    }

    @Override
    public String getTypeName() {
        return textMode ? "text" : "numeric";
    }

    public void setType(String name) {
        setTextMode("text".equals(name));
    }

    public void setTextMode(boolean value) {
        if (textMode != value) {
            textMode = value;
            updateTextCache();
        }
    }

    public String getDisplayName() {
        String name = getLabel();
        if (name.length() == 0 && getParent() != null) {
            name = columnLabel(indexInTable());
        }
        return name;
    }

    public void updateTextCache() {
        if (textMode) {
            values.fill(Double.NaN);
            if (textCache == null) {
                textCache = new ArrayList(values.size());
                for (int i = 0; i < getRowCount(); i++) {
                    textCache.add((char[])null);
                }
            }
        } else {
            if (textCache != null) {
                textCache.clear();
                textCache = null;
            }
        }
    }

    public void convertToText() {
        if (textMode) {
            return;
        }
        char def = '.';
        Settings3 s = AppSettings.getSettings();
        char dec = s.getCharOrDefault("number_decimal_separator", def);
        textCache = new ArrayList(values.size());
        for (int i = 0; i < getRowCount(); i++) {
            double value = getValue(i);
            if (!Double.isNaN(value)) {
                String text = Double.toString(value).replace('.', dec);
                textCache.add(text.toCharArray());
            } else {
                textCache.add((char[])null);
            }
            values.set(i, Double.NaN);
        }
        textMode = true;
        fireStructureChanged();
    }

    public void convertToNumeric() {
        if (!textMode) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            String text = getText(i);
            double real = Double.NaN;
            try {
                real = TableParser.parseNumber(text);
            } catch (NumberFormatException e) {
            }
            values.set(i, real);
        }
        textMode = false;
        if (textCache != null) {
            textCache.clear();
            textCache = null;
        }
        fireStructureChanged();
    }

    public double getValue(int i) {
        return values.get(i);
    }

    /**
     * Set value at the specified index. 
     * Notifies listeners about the changed cell.
     * @param i index of the cell
     * @param value numeric value.
     */
    public void setValue(int i, double value) {
        values.set(i, value);
        detachChild(i);
    }

    /** 
     * Set value without notifying listeners
     * @param i index of the cell
     * @param value numeric value.
     */
    public void setValueQuietly(int i, double value) {
        values.set(i, value);
    }

    public char[] getChars(int i) {
        return (char[]) textCache.get(i);
    }

    public String getText(int i) {
        char[] chars = (char[]) textCache.get(i);
        if (chars == null) {
            return "";
        }
        return new String(chars);
    }

    public boolean hasText(int i) {
        if (!textMode) {
            return false;
        }
        char[] chars = (char[]) textCache.get(i);
        return chars != null && chars.length > 0;
    }


    /**
     * Check if the cell is empty.
     * @param i index of the cell
     * @return true if the cell is empty
     */
    public boolean isEmptyAt(int i) {
        if (textMode) {
            char[] chars = (char[]) textCache.get(i);
            return (chars == null || chars.length == 0);
        } else {
            return Double.isNaN(values.get(i));
        }
    }

    /**
     * Set chars array as a value. Zero-length array is converted to null.
     * Notifies listeners about the changed cell.
     * @param i index of the cell
     * @param chars character array to store. Can be null or empty.
     */
    public void setChars(int i, char[] chars) {
        if (chars != null && chars.length == 0) {
            chars = null; //drop empty strings
        }
        textCache.set(i, chars);
        detachChild(i);
    }

    /** Like setChars, but without notifying listeners */
    public void setCharsQuietly(int i, char[] chars) {
        if (chars != null && chars.length == 0) {
            chars = null; //drop empty strings
        }
        textCache.set(i, chars);
    }

    /** Natural ordering of strings according to Unicode encoding */
    public static int compareChars(char[] s1, char[] s2) {
        //two empty strings are equal
        if (s1 == null || s1.length == 0) {
            if (s2 == null || s2.length == 0) {
                return 0;
            } else {
                return 1; //empty strings go last
            }
        } else if (s2 == null || s2.length == 0) {
            return -1; //empty strings go last
        } else {
            return lexicographicCompare(s1, s2);
        }
    }

    public static int lexicographicCompare(char[] s1, char[] s2) {
        int len1 = s1.length;
        int len2 = s2.length;
        int lim = Math.min(len1, len2);

        int k = 0;
        while (k < lim) {
            char c1 = s1[k];
            char c2 = s2[k];
            if (c1 != c2) {
                return c1 - c2;
            }
            k++;
        }
        return len1 - len2;
    }

    /**
     * Compare stored values for rows row1 and row2 for sorting.
     * @param row1 first row of the comparison
     * @param row2 second row of the comparison
     * @return comparison result
     */
    public int compareValues(int row1, int row2) {
        if (textMode) {
            char[] a = (char[]) textCache.get(row1);
            char[] b = (char[]) textCache.get(row2);
            return compareChars(a, b);
        } else {
            return Double.compare(values.get(row1), values.get(row2));
        }
    }

    /**
     * Compare stored values for rows row1 and row2 for sorting in descending order.
     * Empty values go to the end.
     * @param row1 first row of the comparison
     * @param row2 second row of the comparison
     * @return comparison result
     */
    public int compareValuesDescending(int row1, int row2) {
        if (textMode) {
            char[] a = (char[]) textCache.get(row1);
            char[] b = (char[]) textCache.get(row2);
            //two empty strings are equal
            if (a == null || a.length == 0) {
                if (b == null || b.length == 0) {
                    return 0;
                } else {
                    return 1; //empty strings at the end
                }
            } else if (b == null || b.length == 0) {
                return -1; //empty strings at the end
            } else {
                return -lexicographicCompare(a, b);
            }
        } else {
            double dbl1 = values.get(row1); //empties
            double dbl2 = values.get(row2); //empties
            if (Double.isNaN(dbl1) && Double.isNaN(dbl2)) {
                return 0; //two empties are equal
            } else if (Double.isNaN(dbl1)) {
                return 1; //first empty goes last
            } else if (Double.isNaN(dbl2)) {
                return -1; //second empty goes last
            } else {
                return -Double.compare(dbl1, dbl2);
            }
        }
    }

    /**
     * Append a numeric value as the last row.
     * @param value A numeric value
     */
    public final void addValue(double value) {
        values.add(value);
        fireDataChanged();
    }

    /**
     * Fill range with empty rows
     * @param index Starting index of insertion
     * @param count Number of rows to insert
     */
    public void insertCells(int index, int count) {
        values.insertRange(index, count);
        values.fillRange(index, index + count, Double.NaN);
        if (textMode) {
            if (count == 1) {
                textCache.add(index, null);
            } else {
                ArrayList empties = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    empties.add(null);
                }
                textCache.addAll(index, empties);
            }
        }
    }

    /**
     * Remove a range of rows from the column.
     * @param index Start index of the range (inclusive)
     * @param count Number of rows to remove
     */
    public void removeCells(int index, int count) {
        values.removeRange(index, count);
        if (textMode) {
            textCache.subList(index, index + count).clear();
        }
    }

    public void trimToSize() {
        values.trimToSize();
        if (textMode) {
            textCache.trimToSize();
        }
    }

    /**
     * Resize the column, inserting or removing rows at the end as needed.
     * @param length Target number of rows
     */
    public void resize(int length) {
        resizeQuietly(length);
        fireDataChanged();
    }

    /**
     * Resize the column, inserting or removing rows at the end as needed,
     * without notifying listeners.
     * @param length Target number of rows
     */
    public void resizeQuietly(int length) {
        int oldCount = getRowCount();
        if (length < oldCount) {
            removeCells(length, oldCount - length);
        } else {
            values.extend(length, Double.NaN);
            if (textMode) {
                textCache.ensureCapacity(length);
                for (int i = 0; i < length - oldCount; i++) {
                    textCache.add(null);
                }
            }
        }
    }

    /**
     * Direct reference to the values.
     * @return DoubleList of values
     */
    public DoubleList getValueStore() {
        return values;
    }

    public ArrayList getTextCache() {
        return textCache;
    }

    public int getRowCount() {
        return values.size();
    }

    /**
     * Get index of first empty cell in a sequence of empty cells at the end.
     * If there are no empties, return full size. Otherwise go backwards until
     * first filled value. Empty numbers are Double.NaN's and empty texts are
     * null or empty char arrays.
     * @return count of rows
     */
    public int getFilledCount() {
        for (int i = getRowCount() - 1; i >= 0; i--) {
            if (!isEmptyAt(i)) {
                return i + 1;
            }
        }
        return 0; //all is empty
    }

    public int getLastFilledIndex() {
        for (int i = getRowCount() - 1; i >= 0; i--) {
            if (!isEmptyAt(i)) {
                return i;
            }
        }
        return -1; //all is empty
    }

    public int getFirstFilledIndex() {
        for (int i = 0; i < getRowCount(); i++) {
            if (!isEmptyAt(i)) {
                return i;
            }
        }
        return -1; //all is empty
    }

    public ComputedTable getFormula() {
        return formula;
    }

    public void setFormula(ComputedTable newInst) {
        formula = newInst;
        fireFormulaChanged();
    }

    public void setFormulaActive(boolean active) {
        if (formula != null) {
            formula.setAutoRecalc(active);
            fireFormulaChanged();
        }
    }

    public boolean hasFormula() {
        return formula != null;
    }

    public ColumnStatistic getModel() {
        if (model == null) {
            model = new ArrayDataSeries(this);
        }
        return model;
    }

    private void clearModel() {
        model = null;
    }
    
    public void addListener(ColumnListener l) {
        listeners4.add(l);
    }

    public void removeListener(ColumnListener l) {
        listeners4.remove(l);
    }

    public void fireDataChanged() {
        clearModel();
        for (int i = 0; i < listeners4.size(); i++) {
            ((ColumnListener) listeners4.get(i)).onDataChanged(this);
        }
    }

    /**
     * Notify listeners that a particular cell has been changed.
     *
     * @param index Cell index
     */
    public void detachChild(int index) {
        clearModel();
        for (int i = 0; i < listeners4.size(); i++) {
            ColumnListener l = (ColumnListener) listeners4.get(i);
            l.onCellChanged(index, this);
            if (!listeners4.contains(l)) {
                //listener removed itself in its event handler
                i--; //next object's index becomes same as the current one's
            }
        }
    }

    public void fireStructureChanged() {
        clearModel();
        //iterate by index, listener can modify the list at any time
        for (int i = 0; i < listeners4.size(); i++) {
            ((ColumnListener) listeners4.get(i)).onStructureChanged(this);
        }
    }

    public void fireFormulaChanged() {
        //iterate by index, listener can modify the list at any time
        for (int i = 0; i < listeners4.size(); i++) {
            ((ColumnListener) listeners4.get(i)).onFormulaChanged(this);
        }
    }

    public int indexInTable() {
        if (getParent() == null) {
            return -1;
        }
        return ((Table) getParent()).indexOfChild(this);
    }

    public String getColumnName() {
        if (getParent() != null) {
            int index = ((Table) getParent()).getColumns().indexOf(this);
            if (index >= 0) {
                return columnLabel(index);
            }
        }
        return "#";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int n) {
        this.index = n;
    }

    public void copyTo(Column toThis) {
        toThis.setName(getLabel());
        toThis.setIndex(getIndex());
        toThis.setTextMode(textMode);
        toThis.resize(getRowCount());
        System.arraycopy(this.values.getArray(), 0, toThis.values.getArray(), 0, getRowCount());
        if (textMode) {
            toThis.textCache.clear();
            toThis.textCache.addAll(textCache);
        }
    }

    public Column duplicate() {
        Column copy = new Column();
        copyTo(copy);
        return copy;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }
}
