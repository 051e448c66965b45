/*
 * Tests the colour map curve: drawing a table as colours, adding it through the graph action, its
 * bar labels, palette modes, value range, and undo of dialog edits. Rendering tests paint the page
 * into an image at about one pixel per page unit. They sample pixels relative to the axes'
 * absolute position, and the other tests read the colour map and style directly.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Colour map style (jobs 66, 67): palette, value range, Discrete and discrete levels. */
class PlotColorMapTest {

    private static PlotWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = ShellAppFixture.start();
    }

    @Test
    void tableIsDrawnAsColourMapFromLowToHighValues() {
        // Cell (c, r) holds c + r, so values run from 0 at (0, 0) to 38 at (19, 19).
        Table table = new Table(20, 20);
        for (int c = 0; c < 20; c++)
            for (int r = 0; r < 20; r++)
                table.setValue(c, r, c + r);
        Figure figure = new Figure();
        Axes2 axes = figure.getAxis(0);
        axes.addChild(new ColorMapCurve(new MatrixRangeSeries(table)));
        // Limits are refreshed after the curve is added, so they take in its matrix.
        axes.refreshLimits();
        PageSettings page = figure.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        new DrawingCanvas(window, figure).paintPageWithOptions(g, size, true, 1.0);
        g.dispose();
        AxesStyle style = axes.getStyle();
        // The image is the page size truncated to integers, so both factors are at most 1 and
        // close to it.
        double sx = size.width / page.getWidth(), sy = size.height / page.getHeight();
        int x0 = (int) (style.getAbsoluteX() * sx), y0 = (int) (style.getAbsoluteY() * sy);
        int w = (int) (style.getAbsoluteWidth() * sx), h = (int) (style.getAbsoluteHeight() * sy);
        // lowest values (bottom left) take the palette's dark start, highest (top right) its light end
        int low = img.getRGB(x0 + w * 15 / 100, y0 + h * 85 / 100), high = img.getRGB(x0 + w * 85 / 100, y0 + h * 15 / 100);
        // Channel sums run from 0 for black to 765 for white. The thresholds below ask for an
        // average under 100 at the low corner and above 150 at the high one.
        double lumLow = (low >> 16 & 255) + (low >> 8 & 255) + (low & 255);
        double lumHigh = (high >> 16 & 255) + (high >> 8 & 255) + (high & 255);
        assertTrue(lumLow < 300 && lumHigh > 450, lumLow + " " + lumHigh);
    }

    @Test
    void colourMapIsAddedToTheSelectedAxesOfAnOpenFigure() throws Exception {
        ShellAppFixture.onEdt(() -> {
            Table table = new Table(3, 3);
            Figure figure = new Figure();
            window.getPlotModel().addChild(table);
            window.getPlotModel().addChild(figure);
            // Run with the figure, the "Color Map" action must put a ColorMapCurve first on its
            // first axes.
            new NewGraphAction(new GraphWorkspace(window, table), "Color Map", figure).actionPerformed(null);
            assertTrue(figure.getAxis(0).getSeries().get(0) instanceof ColorMapCurve);
        });
    }

    @Test
    void colourBarCarriesItsValueLabels() {
        Table table = new Table(5, 5);
        // Values 10 * (c + r) run from 0 to 80.
        for (int c = 0; c < 5; c++)
            for (int r = 0; r < 5; r++)
                table.setValue(c, r, 10 * (c + r));
        Figure figure = new Figure();
        Axes2 axes = figure.getAxis(0);
        // Narrows the axes to 0.65, leaving page room on the right where the strip is sampled.
        axes.getStyle().putDouble("width", 0.65);
        ColorMapCurve map = new ColorMapCurve(new MatrixRangeSeries(table));
        axes.addChild(map);
        axes.refreshLimits();
        DrawingCanvas canvas = new DrawingCanvas(window, figure);
        // The same canvas is painted twice, so the second count shows the setting acting on a bar
        // already drawn.
        int dark = darkBesideTheBar(canvas, figure);
        assertTrue(dark > 20, "dark pixels beside the bar: " + dark);
        // the Labels box of the legend settings hides them on the bar already drawn
        map.getSettings().putBoolean("legend_labels", false);
        assertEquals(0, darkBesideTheBar(canvas, figure));
    }

    /**
     * Paints the page and counts pixels with a blue channel under 100. The strip counted starts 27
     * units past the axes' right edge, is 40 units wide, is as tall as the axes and is clipped at
     * the image edge.
     */
    private static int darkBesideTheBar(DrawingCanvas canvas, Figure figure) {
        PageSettings page = figure.getPage();
        Dimension size = new Dimension((int) page.getWidth(), (int) page.getHeight());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        canvas.paintPageWithOptions(g, size, true, 1.0);
        g.dispose();
        AxesStyle style = figure.getAxis(0).getStyle();
        double sx = size.width / page.getWidth(), sy = size.height / page.getHeight();
        // the bar stands 10..25 units right of the axes; its labels come after the ticks
        int from = (int) ((style.getAbsoluteX() + style.getAbsoluteWidth() + 27) * sx);
        int dark = 0;
        for (int x = from; x < Math.min(size.width, from + (int) (40 * sx)); x++)
            for (int y = (int) (style.getAbsoluteY() * sy); y < (int) ((style.getAbsoluteY() + style.getAbsoluteHeight()) * sy); y++)
                if ((img.getRGB(x, y) & 255) < 100)
                    dark++;
        return dark;
    }

    /**
     * A 3 by 3 map where cell (c, r) holds r * 3 + c, giving each value 0..8 once.
     */
    private static ColorMapCurve map() {
        Table table = new Table(3, 3);
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                table.setValue(c, r, r * 3 + c);
        return new ColorMapCurve(new MatrixRangeSeries(table));
    }

    @Test
    void discreteLevelsDrawThePaletteInFlatBands() {
        ColorMapCurve map = map();
        ColorMap smooth = map.getColorMap();
        // With the default style the colour map in use is the palette object itself.
        assertSame(map.getPalette(), smooth);
        map.getStyle().putString("color_interpolation", "discrete_levels");
        map.getStyle().putInt("color_interpolation_levels", 4);
        ColorMap bands = map.getColorMap();
        // Four levels give a map of four points with interpolation off.
        assertEquals(4, bands.getPointCount());
        assertFalse(bands.isInterpolate());
        double[] a = new double[4], b = new double[4];
        bands.sampleColor(0.30, a);
        bands.sampleColor(0.45, b);
        // 0.30 and 0.45 must sample to the same four components, so nothing is blended between
        // them.
        assertArrayEquals(a, b, 1e-12);
    }

    @Test
    void discreteDrawsThePaletteStopsWithoutBlending() {
        ColorMapCurve map = map();
        // "off" is the style value behind the Discrete mode.
        map.getStyle().putString("color_interpolation", "off");
        ColorMap drawn = map.getColorMap();
        assertFalse(drawn.isInterpolate());
        // halfway between the first two stops the first stop's colour is drawn
        double[] a = new double[4], b = new double[4];
        drawn.sampleColor((drawn.getPosition(0) + drawn.getPosition(1)) / 2, a);
        drawn.fillColor(0, b);
        assertArrayEquals(b, a, 1e-12);
    }

    @Test
    void valueRangeIsTheDataRangeUnlessSetByHand() {
        ColorMapCurve map = map();
        // With full range off, the hand-set bounds 2 and 5 form the range.
        map.getStyle().putBoolean("color_data_range_full", false);
        map.getStyle().putDouble("color_data_range_min", 2);
        map.getStyle().putDouble("color_data_range_max", 5);
        assertEquals(new Range(2, 5), map.getDataRange());
        map.getStyle().putBoolean("color_data_range_full", true);
        // Switched back on, the range equals the data series' model.
        assertEquals(map.getDataSeries().getModel(), map.getDataRange());
    }

    @Test
    void legendAndStyleChangesInThePropertiesDialogCanBeUndone() throws Exception {
        ShellAppFixture.onEdt(() -> {
            Table table = new Table(3, 3);
            Figure figure = new Figure();
            window.getPlotModel().addChild(table);
            window.getPlotModel().addChild(figure);
            ColorMapCurve map = new ColorMapCurve(new MatrixRangeSeries(table));
            figure.getAxis(0).addChild(map);
            LegendPanel legend = new LegendPanel(map);
            assertTrue(map.getSettings().getBoolean("legend_labels"));
            // The click turns legend_labels off through the panel.
            legend.labelsBox.doClick();
            assertFalse(map.getSettings().getBoolean("legend_labels"));
            // The Discrete listener on a new style panel sets interpolation to "off".
            new ColorInterpolationOffListener(new ColorMapStylePanel(window, map)).actionPerformed(null);
            assertEquals("off", map.getSettings().getString("color_interpolation"));
            UndoManager2 history = window.getPlotModel().getFitter().getSettings();
            // Undo runs backwards: first the interpolation change, then the labels click.
            history.undo();
            assertNotEquals("off", map.getSettings().getString("color_interpolation"));
            history.undo();
            assertTrue(map.getSettings().getBoolean("legend_labels"));
        });
    }
}
