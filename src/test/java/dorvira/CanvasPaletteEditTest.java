package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The palette editor's Invert Sequence on a colour map is one undoable edit of the map's own
 * palette; the built-in palette it started from stays as it was.
 */
class CanvasPaletteEditTest {

    @Test
    void invertSequenceIsUndoableAndLeavesPresetAlone() throws Exception {
        MainWindow app = ShellAppFixture.start();
        SwingUtilities.invokeAndWait(() -> {
            Table table = new Table(2, 3);
            new AddComponentsEdit(app.getPlotModel(), table).execute();
            Figure figure = new Figure();
            new AddComponentsEdit(app.getPlotModel(), figure).execute();
            ColorMapCurve map = new ColorMapCurve(new MatrixRangeSeries(table));
            figure.getAxis(0).addChild(map);

            ColorMap preset = ColorMapRegistry.getInstance().getDefaultPalette();
            RgbaColor first = preset.getColor(0);
            RgbaColor last = preset.getColor(preset.getPointCount() - 1);
            PaletteEditorPanel editor = new PaletteEditorPanel(map);
            editor.invertSequence();
            assertEquals(last, map.getPalette().getColor(0));
            assertEquals(first, preset.getColor(0));

            app.getSettings().undo();
            assertEquals(first, map.getPalette().getColor(0));
        });
    }
}
