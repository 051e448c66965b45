/*
 * Guesses up to maxPeaks peak curves one at a time and packages their insertion into the plot as
 * one compound edit. Each pass builds a PeakFinder that subtracts peakModel, which holds the peaks
 * accepted so far, so every pass finds the largest remaining residual. Any RuntimeException, such
 * as no peak found, ends the loop early.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class GuessPeaksBuilder {
    private ColumnPair data;
    private Canvas filter;
    private ParametricCurve progressTracker;
    private PlotWindow settings;

    public GuessPeaksBuilder(PlotWindow settings, ColumnPair data, Canvas filter, ParametricCurve progressTracker) {
        this.settings = settings;
        this.data = data;
        this.filter = filter;
        this.progressTracker = progressTracker;
    }

    public Command2 guessPeaks(FitPlot plot, int maxPeaks, int type) {
        ArrayList<Curve> peaks = new ArrayList<Curve>();
        RawCurve peakModel = new RawCurve();
        Palette pal = plot.getData();
        int i = 0;
        while (i < maxPeaks) {
            ParametricCurve peakSource;
            PeakFinder finder = new PeakFinder(this.data, this.filter, peakModel);
            try {
                PeakInfo info = finder.findPeak(type);
                peakSource = GuessPeaksBuilder.applyPeak(this.progressTracker, info);
                peakSource.setMapping(new Canvas(peakSource, plot.getDataSpec().getBounds().getRangeX().getMin(), plot.getDataSpec().getBounds().getRangeX().getMax()));
                Curve peakCurve = new Curve(peakSource);
                peakCurve.setColor(pal.next());
                // Names continue from the plot's curve count; with 2 existing curves, the first
                // guess is "Curve 3".
                peakCurve.setLabel("Curve " + (plot.getCurves().size() + 1 + i));
                peaks.add(peakCurve);
                peakModel.setComponents(peaks);
            } catch (RuntimeException e) {
                e.printStackTrace();
                break;
            }
            ++i;
        }
        CompoundEdit cmd = new CompoundEdit("Guess Peaks");
        // Insertion starts one position before the layout's current end and moves forward one step
        // per curve.
        int index = plot.getPlotLayout().getChildCount() - 1;
        for (Curve curve : (List<Curve>) peakModel.getComponents()) {
            cmd.add(new AddComponentsEdit(plot.getPlotLayout(), index++, curve));
        }
        return cmd;
    }

    /**
     * Copies the template shape and sets parameter 1 to the peak x, parameter 0 to its height and
     * parameter 2 to the half width. For a Gaussian or Lorentzian, parameter 0 becomes h·w·√(π/ln
     * 2) or π·h·w, the area of that shape with height h and half width at half maximum w.
     */
    private static ParametricCurve applyPeak(ParametricCurve src, PeakInfo info) {
        ParametricCurve p = src.copy();
        p.getParams()[1].setValue(info.x);
        p.getParams()[0].setValue(info.y);
        p.getParams()[2].setValue(info.width);
        if (p instanceof CropTool) {
            double fact = StrictMath.sqrt(StrictMath.PI / StrictMath.log(2.0));
            p.getParams()[0].setValue(p.getParamValue(0) * p.getParamValue(2) * fact);
        } else if (p instanceof DrawTool) {
            double fact = StrictMath.PI;
            p.getParams()[0].setValue(p.getParamValue(0) * p.getParamValue(2) * fact);
        }
        return p;
    }
}
