/*
 * Opens the smoothing ResultsDialog on a 21-row table whose x runs from 0 to 10 in steps of 0.5,
 * and checks the x range that its preview axes start with.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Processing > Smooth...: the preview opens with its range fitted to the input data. */
class FitPreviewRangeTest {

    @Test
    void smoothPreviewFitsItsFirstRangeToTheData() throws Exception {
        MainWindow w = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            Table t = new Table(2, 21);
            for (int i = 0; i <= 20; i++) {
                t.setValue(0, i, 0.5 * i);
                t.setValue(1, i, 5 + 3 * Math.sin(0.5 * i));
            }
            w.getPlotModel().addChild(t);
            ResultsDialog dialog = new ResultsDialog(w, t, new OtherFunctionFactory());
            // The axes are taken before dispose, and their values are read afterwards.
            AxesStyle axes = ShellAppFixture.find(dialog.getContentPane(), Controller.class).getCanvas().getSelectedLayer();
            dialog.dispose();
            // The data span 0..10 is widened by 1 on each side, which is 10% of the 10-unit span,
            // giving -1..11.
            assertEquals(-1, axes.getDouble("x_min"), 1e-9);
            assertEquals(11, axes.getDouble("x_max"), 1e-9);
        });
    }
}
