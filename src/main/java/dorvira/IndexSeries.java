/*
 * Virtual column whose value at row i is i + 1. Its row count equals the parent table's, every row
 * counts as filled, and with no parent it has zero rows.
 */
package dorvira;

public class IndexSeries extends Column {

    public IndexSeries(Table parent) {
        this.setParent((Item) parent);
    }

    @Override
    public double getValue(int i) {
        return i + 1;
    }

    @Override
    public int getRowCount() {
        if (parentItem() != null) {
            return ((Table) parentItem()).getRowCount();
        } else {
            return 0;
        }
    }

    @Override
    public int getFilledCount() {
        return getRowCount();
    }

    @Override
    public int getFirstFilledIndex() {
        return 0;
    }

    @Override
    public int getLastFilledIndex() {
        return getRowCount() - 1;
    }

    /**
     * The duplicate is a plain Column holding 1..n as they are now, so it no longer follows the
     * table's row count.
     */
    @Override
    public Column duplicate() {
        Column copy = new Column(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            copy.setValueQuietly(i, (double) (i + 1));
        }
        return copy;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

}
