/*
 * Builds a peak of height 2 at x = 9 and adds to a FitPlot one curve started off that peak, plus a
 * second shown curve of height 0. It selects the first curve in the curve table and presses "Edit
 * Interval", expecting the canvas's selected style to be that curve's own mapping. It then fits
 * that curve alone away from the event thread, waits for the fit, and checks the fitted parameters
 * and the area line in the panel's editor text. The one-element arrays carry the plot, curve and
 * panel out of the event-thread lambdas.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import org.junit.jupiter.api.Test;

/**
 * Job 52: with another curve shown, Edit Interval offers the chosen curve's own interval; Fit One Curve fits that
 * curve alone; the panel's formula and area lines follow the fit.
 */
class FitOneCurveTest {

    @Test
    void fitOneCurveUpdatesItsParametersAndArea() throws Exception {
        MainWindow w = ShellAppFixture.start();
        Table t = new Table(2, 201);
        FitPlot[] plot = new FitPlot[1];
        Curve[] curve = new Curve[1];
        FitPanel[] panel = new FitPanel[1];
        ShellAppFixture.onEdt(() -> {
            for (int i = 0; i <= 200; i++) {
                double x = i * 0.1;
                t.setValue(0, i, x);
                // With ln 2 in the exponent, y falls to half its height at x = 8 and x = 10, so
                // the fitted half width should be 1.
                t.setValue(1, i, 2 * Math.exp(-Math.log(2) * (x - 9) * (x - 9)));
            }
            w.getPlotModel().addChild(t);
            plot[0] = new FitPlot(w, t.getColumn(0), t.getColumn(1));
            w.getPlotModel().addChild(plot[0]);
            ParametricCurve g = new TextTool();
            g.initialize(new DoubleRect(0, 0, 20, 5));
            // The start values 1.5, 8.5 and 1.5 differ from the true 2, 9 and 1, so the later
            // checks show that the fit moved them.
            g.getParams()[0].setValue(1.5);
            g.getParams()[1].setValue(8.5);
            g.getParams()[2].setValue(1.5);
            g.setMapping(new Canvas(g, 0, 20));
            curve[0] = new Curve(g);
            new AddComponentsEdit(plot[0].getPlotLayout(), plot[0].getPlotLayout().getChildCount() - 1, curve[0]).execute();
            // a second shown curve, of height 0
            ParametricCurve other = g.copy();
            other.getParams()[0].setValue(0);
            other.setMapping(new Canvas(other, 0, 20));
            new AddComponentsEdit(plot[0].getPlotLayout(), plot[0].getPlotLayout().getChildCount() - 1, new Curve(other)).execute();
            w.getController().openItem(plot[0]);
            Container frame = (Container) w.getController().findFrameFor(plot[0]);
            // Selecting row 0 makes the first curve the chosen one for "Edit Interval".
            ShellAppFixture.find(frame, CurveTable.class).setRowSelectionInterval(0, 0);
            panel[0] = ShellAppFixture.find(frame, FitPanel.class);
            // "Edit Interval" shows the chosen curve's own interval for dragging
            ShellAppFixture.click(panel[0], "Edit Interval");
            assertSame(g.getMapping(), ShellAppFixture.find(frame, SheetPanel.class).getCanvas().getSelectedStyle());
        });
        // join blocks only the test thread, because this call sits outside onEdt.
        plot[0].fitAsync(curve[0], new FitController(w, plot[0])).join();
        String[] text = new String[1];
        ShellAppFixture.onEdt(() -> text[0] = ShellAppFixture.find(panel[0], HighlightingEditor.class).getDocumentText());
        // The parameters are read after join; index 0 is the height, 1 the position and 2 the half
        // width, as the checks below show.
        ParametricCurve g = curve[0].getFunction();
        assertEquals(2, g.getParamValue(0), 1e-6);
        assertEquals(9, g.getParamValue(1), 1e-6);
        assertEquals(1, g.getParamValue(2), 1e-6);
        // area of a Gaussian of height 2 and half width 1: 2 * sqrt(pi / ln 2)
        assertTrue(text[0].contains("area = " + NumberFormatter.getInstance().format2(2 * Math.sqrt(Math.PI / Math.log(2)))), text[0]);
    }
}
