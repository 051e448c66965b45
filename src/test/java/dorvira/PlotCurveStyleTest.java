/*
 * Checks how the colour cycle continues for new curves and how label modes build a curve's primary
 * label.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Curve styles and labels (jobs 33, 36): colour cycle and automatic labels. */
class PlotCurveStyleTest {

    @Test
    void colourCycleGoesOnAfterTheColourOfTheLastCurve() {
        Table table = new Table(2, 3);
        CurveItem first = new CurveItem(new ColumnPair("a", table.getColumn(0), table.getColumn(1)));
        first.setColor(Palette.COLORS[2]);
        assertEquals(Palette.COLORS[3], new Palette(List.of(first)).next());
        Palette fresh = new Palette();
        assertEquals(Palette.COLORS[0], fresh.next());
        assertEquals(Palette.COLORS[1], fresh.next());
    }

    @Test
    void labelModeNamesTheCurveAfterTableOrColumn() {
        Table table = new Table(2, 3);
        table.setName("T");
        table.getColumn(1).setName("Y");
        CurveItem curve = new CurveItem(new ColumnPair("a", table.getColumn(0), table.getColumn(1)));
        curve.setLabelMode(LabelMode.COLUMN_NAME);
        assertEquals("Y", curve.getLabelPrimary());
        curve.setLabelMode(LabelMode.TABLE_NAME_AND_COLUMN_NAME);
        assertEquals("T 'Y'", curve.getLabelPrimary());
    }
}
