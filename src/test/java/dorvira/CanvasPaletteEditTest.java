/*
 * Tests the palette editor on a colour map curve made by map, which adds a Table and a Figure to
 * the plot model through AddComponentsEdit and puts a ColorMapCurve over the table in the figure's
 * first axes. The tests cover Invert Sequence with undo, choosing a preset, the out-of-range
 * checkbox's notification and editing a duplicated figure's palette, each inside invokeAndWait on
 * the event thread.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The palette editor's Invert Sequence on a colour map is one undoable edit of the map's own
 * palette; the built-in palette it started from stays as it was. A preset chosen in the editor
 * becomes the palette it edits, and the out-of-range colours reach the map's listeners.
 */
class CanvasPaletteEditTest {

    private static ColorMapCurve map(MainWindow app) {
        Table table = new Table(2, 3);
        new AddComponentsEdit(app.getPlotModel(), table).execute();
        Figure figure = new Figure();
        new AddComponentsEdit(app.getPlotModel(), figure).execute();
        ColorMapCurve map = new ColorMapCurve(new MatrixRangeSeries(table));
        figure.getAxis(0).addChild(map);
        return map;
    }

    @Test
    void invertSequenceIsUndoableAndLeavesPresetAlone() throws Exception {
        MainWindow app = ShellAppFixture.start();
        SwingUtilities.invokeAndWait(() -> {
            ColorMapCurve map = map(app);

            ColorMap preset = ColorMapRegistry.getInstance().getDefaultPalette();
            // End colours of the default preset are kept to compare against after inverting.
            RgbaColor first = preset.getColor(0);
            RgbaColor last = preset.getColor(preset.getPointCount() - 1);
            PaletteEditorPanel editor = new PaletteEditorPanel(map);
            // Inverting reverses the colour order, so the old last colour becomes colour 0 of the
            // map's palette.
            editor.invertSequence();
            assertEquals(last, map.getPalette().getColor(0));
            // The preset still starts with its old colour, so the edit changed a palette held by
            // the map, not the registry's.
            assertEquals(first, preset.getColor(0));

            // A single undo brings the first colour back, so the inversion is one undoable edit.
            app.getSettings().undo();
            assertEquals(first, map.getPalette().getColor(0));
        });
    }

    @Test
    void chosenPresetIsTheEditedPalette() throws Exception {
        MainWindow app = ShellAppFixture.start();
        SwingUtilities.invokeAndWait(() -> {
            ColorMapCurve map = map(app);
            map.getStyle().putString("color_interpolation", "off");
            PaletteEditorPanel editor = new PaletteEditorPanel(map);
            // get() throws if the registry holds no palette named "Hot".
            ColorMap hot = (ColorMap) ColorMapRegistry.getInstance().getAllPalettes().stream()
                    .filter(p -> "Hot".equals(((ColorMap) p).getName())).findFirst().get();
            // Choosing in the combo box makes the editor's palette the very object the map now
            // holds, checked by identity.
            editor.presetBox.setSelectedItem(hot);
            assertSame(map.getPalette(), editor.palette);
            assertEquals("Hot", editor.presetBox.getSelectedColorMap().getName());
            editor.invertSequence();
            // Inverting after the choice works on Hot's stops: Hot's last colour becomes the map's
            // first.
            assertEquals(hot.getColor(hot.getPointCount() - 1), map.getPalette().getColor(0));
        });
    }

    @Test
    void outOfRangeColoursReachTheMapsListeners() throws Exception {
        MainWindow app = ShellAppFixture.start();
        SwingUtilities.invokeAndWait(() -> {
            ColorMapCurve map = map(app);
            List<Integer> changes = new ArrayList<>();
            // Records every item-change code the map sends, in order.
            map.addItemListener((item, code) -> changes.add(code));
            // One click on a fresh editor's checkbox turns out-of-range colours on.
            new PaletteEditorPanel(map).outOfRangeCheckBox.doClick();
            assertTrue(map.getPalette().isUseOutOfRange());
            // the change the colour map controls of the tool bar wait for
            assertTrue(changes.contains(335), changes.toString());
        });
    }

    @Test
    void copyOfAFigureEditsItsOwnPalette() throws Exception {
        MainWindow app = ShellAppFixture.start();
        SwingUtilities.invokeAndWait(() -> {
            ColorMapCurve map = map(app);
            Figure figure = (Figure) app.getPlotModel().getChildAt(app.getPlotModel().getChildCount() - 1);
            // duplicate takes a list and returns the copies in the same order; the copied map is
            // the first series of the copy's first axes.
            Figure copy = (Figure) ComponentCopier.duplicate(List.of(figure)).get(0);
            ColorMapCurve mapCopy = (ColorMapCurve) copy.getAxis(0).getSeries().get(0);
            RgbaColor first = map.getPalette().getColor(0);
            new PaletteEditorPanel(mapCopy).invertSequence();
            assertNotEquals(first, mapCopy.getPalette().getColor(0));
            // The original's first colour is unchanged, so the copy has a palette of its own
            // rather than a shared one.
            assertEquals(first, map.getPalette().getColor(0));
        });
    }
}
