/*
 * Computes the statistics of one column through ArrayDataSeries, read as a ColumnStatistic over
 * all rows or over given row indices.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Descriptive statistics of a column, all rows or selected rows. */
class TableStatisticsTest {

    @Test
    void statisticsOfAllAndOfSelectedRows() {
        Column c = new Column(5);
        double[] v = {2, 4, Double.NaN, 4, 6};
        for (int i = 0; i < v.length; i++)
            c.setValueQuietly(i, v[i]);
        ColumnStatistic s = new ArrayDataSeries(c);
        // NaN counts as missing, so four of the five values are points, with sum 16 and mean 4.
        assertEquals(4, s.getValue(ColumnStatistic.POINTS), 0);
        assertEquals(1, s.getValue(ColumnStatistic.MISSING_POINTS), 0);
        assertEquals(4, s.getValue(ColumnStatistic.MEAN), 1e-12);
        assertEquals(16, s.getValue(ColumnStatistic.SUM), 1e-12);
        assertEquals(2, s.getValue(ColumnStatistic.MIN), 0);
        // The maximum, 6, sits at row index 4 and is reported as 5.
        assertEquals(5, s.getValue(ColumnStatistic.MAX_ROW), 0); // 1-based row
        // Only rows 0 and 1 are used, so the mean of 2 and 4 is 3.
        ColumnStatistic sel = new ArrayDataSeries(c, new int[] {0, 1});
        assertEquals(3, sel.getValue(ColumnStatistic.MEAN), 1e-12);
    }
}
