/*
 * Orders imported tables by one column: a negative column sorts by file name, a column the owner
 * marks numeric sorts by number, and any other column sorts by text.
 */
package dorvira;

import java.util.Comparator;

class ColumnComparator implements Comparator {

    final int column;
    final WindowHelper owner;

    ColumnComparator(WindowHelper owner, int column) {
        this.owner = owner;
        this.column = column;
    }

    public int compareByColumn(ImportedTable f1, ImportedTable f2) {
        // Example: column -1 compares file names, while column 2 with valueTypes entry "numeric"
        // compares getNumber(2) of both tables with Double.compare.
        if (column < 0) {
            // by name
            return f1.getFile().getName().compareTo(f2.getFile().getName());
        } else if ("numeric".equals(owner.valueTypes.get(column))) {
            // by number
            return Double.compare(f1.getNumber(column), f2.getNumber(column));
        } else {
            // by text
            return f1.getLine(column).compareTo(f2.getLine(column));
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByColumn((ImportedTable) o1, (ImportedTable) o2);
    }
}
