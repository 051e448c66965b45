/*
 * Checks how BinningCriteria turns a rule text into either a bin count k or a bin width h. Every
 * case uses one fixed column of 100 values and passes the range 0..9. A rule that sets neither k
 * nor h is refused with a ParseException.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/** The automatic binning rules of the histogram. */
class FitHistogramBinningTest {

    /**
     * Row i holds i % 10, so n is 100 and each value from 0 to 9 appears ten times.
     */
    private static Column data() {
        Column c = new Column(100);
        for (int i = 0; i < 100; i++)
            c.setValueQuietly(i, i % 10);
        return c;
    }

    private static BinningCriteria bin(String rule) throws Exception {
        Column c = data();
        BinningCriteria b = new BinningCriteria();
        // The range passed, 0 to 9, is the smallest and largest value that data() holds.
        b.computeBinning(null, c, new ArrayDataSeries(c), 0, 9, rule);
        return b;
    }

    @Test
    void countAndWidthRules() throws Exception {
        BinningCriteria b = bin("k=sqrt(n)");
        assertFalse(b.isBinWidth());
        // sqrt(100) is exactly 10, so no rounding is involved.
        assertEquals(10, b.getBinsCount());

        b = bin("k=log2(n)+1");
        // Truncating would give 7, so the result 8 shows that the count is not cut down.
        assertEquals(8, b.getBinsCount()); // log2(100) + 1 = 7.64

        b = bin("h=3.49*s/n^(1/3)");
        assertTrue(b.isBinWidth());
        ColumnStatistic s = new ArrayDataSeries(data());
        // The expected width is recomputed from a ColumnStatistic over a fresh copy of the same
        // data, so the test checks the formula rather than a fixed standard deviation.
        assertEquals(3.49 * s.getValue(ColumnStatistic.STD_DEV) / Math.cbrt(100), b.getBinWidth(), 1e-9);
    }

    @Test
    void aRuleMustSetKOrH() {
        assertThrows(ParseException.class, () -> bin("q=sqrt(n)"));
        assertThrows(ParseException.class, () -> bin("sqrt(n)"));
    }
}
