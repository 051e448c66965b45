/*
 * Runs one fit away from the Swing thread. It suppresses panel updates, collects the rows whose X
 * and residual Y are finite and inside the canvas intervals, and builds weights from averaged Y
 * errors when every one is usable. The fitter then runs, with each iteration reported to the plot.
 * Afterwards CurveFit executes on the Swing thread, a FitReport is stored on the plot for accepted
 * statuses, the variables are re-enabled and panel updates resume. UI steps are handed to Swing
 * with invokeAndWait or invokeLater, so they run in this order after the fit.
 */
package dorvira;

import Jama.Matrix;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Background thread that fits the curve sum to the data points inside the canvas intervals.
 */
class FitThread extends Thread {

    final DrawingPanel workspace;
    final Canvas canvas;
    final CurveSum sum;
    final FitListener listener;
    /**
     * Used only to build the CurveFit; the data, residuals and the stored report all come from
     * plot.
     */
    final FitPlot contextPlot;
    final FitPlot plot;

    FitThread(FitPlot plot, DrawingPanel workspace,
            Canvas canvas, CurveSum sum, FitListener listener, FitPlot contextPlot) {
        this.plot = plot;
        this.workspace = workspace;
        this.canvas = canvas;
        this.sum = sum;
        this.listener = listener;
        this.contextPlot = contextPlot;
    }

    public void run() {
        // A null workspace means there is no panel, so updates are neither suppressed nor later
        // resumed.
        if (workspace != null) {
            ((FitPlotPanel) workspace).setSuppressUpdates(true);
        }

        // Construct data series
        int xColumnsCount = 0;
        // The first pass only counts qualifying rows so the arrays can be sized exactly. The
        // second pass must apply the same test in the same order.
        Column xColumn = plot.data.getXColumn();
        for (int i = 0; i < xColumn.getRowCount(); i++) {
            double x = xColumn.getValue(i);
            // Y comes from the plot's residuals, indexed by the same row as the X column.
            double y = plot.residuals[i];
            if ((!Double.isNaN(x)) && (!Double.isInfinite(x))
                    && (!Double.isNaN(y)) && (!Double.isInfinite(y))) {
                if (canvas.contains(x)) {
                    xColumnsCount++;
                }
            }
        }
        double[] xValues = new double[xColumnsCount];
        double[] yValues = new double[xColumnsCount];
        double[] yErrors = new double[xColumnsCount];
        int k = 0;
        for (int i = 0; i < xColumn.getRowCount(); i++) {
            double x = xColumn.getValue(i);
            double y = plot.residuals[i];
            if ((!Double.isNaN(x)) && (!Double.isInfinite(x))
                    && (!Double.isNaN(y)) && (!Double.isInfinite(y))) {
                if (canvas.contains(x)) {
                    xValues[k] = x;
                    yValues[k] = y;
                    // A point's error is the mean of its plus and minus Y errors; for example 0.3
                    // and 0.1 give 0.2.
                    yErrors[k] = (plot.data.computeYErrorPlus(i) + plot.data.computeYErrorMinus(i)) / 2;
                    k++;
                }
            }
        }

        // Weights are 1 / error^2; the first invalid error disables weighting
        boolean weighted = plot.data.hasYErrors();
        // Filled only if every error passes the checks; it is used only for a weighted fit.
        double[] weights = new double[xValues.length];
        if (weighted) {
            double weightSum = 0.;
            String invalidError = "";
            for (int i = 0; i < yErrors.length; i++) {
                if (Double.isNaN(yErrors[i])) { // even if hasYErrors()
                    // i + 1 is the 1-based position among the collected points.
                    invalidError = "Empty cell (NaN) found at row " + (i + 1);
                    weighted = false;
                } else if (Double.isInfinite(yErrors[i])) {
                    invalidError = "Infinite error found at row " + (i + 1);
                    weighted = false;
                } else if (yErrors[i] == 0.0) {
                    invalidError = "Zero error found at row " + (i + 1);
                    weighted = false;
                } else if (yErrors[i] <= 0.0) {
                    invalidError = "Negative error found at row " + (i + 1)
                            + ": " + NumberFormatter.getInstance().format2(yErrors[i]);
                    weighted = false;
                } else {
                    // For example an error of 0.5 gives a weight of 4.
                    weights[i] = 1 / (yErrors[i] * yErrors[i]);
                    weightSum += weights[i];
                }
                // Stops at the first bad error, so only that one is reported.
                if (!weighted) {
                    break;
                }
            }
            // The warning is queued on the Swing thread without waiting, and the fit continues
            // unweighted.
            if (!weighted) {
                try {
                    SwingUtilities.invokeLater(new WeightWarning(this, invalidError));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        FitDefaults fitter;
        if (weighted) {
            fitter = new FitDefaults(sum, xValues, yValues, weights);
        } else {
            fitter = new FitDefaults(sum, xValues, yValues);
        }
        // The listener receives the fitter before fitting starts.
        listener.setFitter(fitter);
        fitter.addListener(new FitEventHandler(this));

        CurveFit curveFit = new CurveFit(plot.application, sum, contextPlot);
        // Resets the plot's repaint time fields just before the fitter starts iterating.
        plot.lastRepaintTime = System.currentTimeMillis();
        plot.repaintDuration = 0;
        // Blocks this thread until the fitter finishes.
        fitter.fit();
        try {
            // CurveFit was created before the fit but runs only now, on the Swing thread, while
            // this thread waits.
            SwingUtilities.invokeAndWait(new FitWorkerTask(this, curveFit));
        } catch (InterruptedException ex) {
            Logger.getLogger(FitPlot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(FitPlot.class.getName()).log(Level.SEVERE, null, ex);
        }

        // A report and hints are produced only for statuses 0 and 5. Any other status leaves
        // plot.fitResult unchanged.
        if ((fitter.getStatus() == 0) || (fitter.getStatus() == 5)) {
            listener.onStart();
            Matrix c = null;
            // A runtime failure while getting the covariance or building the report is printed and
            // skipped, so the cleanup below still runs.
            try {
                c = fitter.getCovariance();
                // The sum's hints receive the standard deviations derived from the covariance
                // before the report is built.
                sum.setHints(FitDefaults.errorsFromCovariance(c));
                plot.fitResult = new FitReport(plot, xValues.length, canvas,
                        weighted, sum, fitter, c);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        fitter.refreshView();

        try {
            // This thread waits until the variables are re-enabled on the Swing thread before
            // telling the listener it finished.
            SwingUtilities.invokeAndWait(new FitDoneNotifier(this));
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

        listener.onFinished();

        if (workspace != null) {
            // Resuming panel updates is queued as the last step and not waited for.
            SwingUtilities.invokeLater(new FitPanelReset(this));
        }
    }

}
