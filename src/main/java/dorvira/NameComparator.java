/*
 * Orders imported tables by file name using String.compareTo, so the order is case-sensitive and
 * follows character codes.
 */
package dorvira;

import java.util.Comparator;

class NameComparator implements Comparator {

    final WindowHelper owner;

    NameComparator(WindowHelper owner) {
        this.owner = owner;
    }

    /** Compares by file name */
    public int compareNames(ImportedTable f1, ImportedTable f2) {
        return f1.getFile().getName().compareTo(f2.getFile().getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((ImportedTable) o1, (ImportedTable) o2);
    }
}
