/*
 * Turns an auto-binning rule into either a bin width or a bin count. The rule "MISE optimisation"
 * runs BinWidthOptimizer under a blocking progress pane whose cancel button stops it. Any other
 * rule is parsed as a formula over the column's statistics. Callers check isBinWidth and then read
 * getBinWidth or getBinsCount.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.JDialog;

public class BinningCriteria {

  /**
   * OptimizerTask writes the optimizer's result here, where -1 means cancelled. The field is
   * volatile so the value is seen after the task finishes.
   */
  volatile double optimalBinWidth;

  private double binWidth;

  private int binsCount;

  private boolean useBinWidth;

  public void computeBinning(Window owner, Column column,
    ColumnStatistic statistics, double from, double to, String autoBinningCriteria)
    throws ParseException, ParseException2 {
    if ("MISE optimisation".equals(autoBinningCriteria)) {

      final BinWidthOptimizer optimizer = new BinWidthOptimizer();
      ActionListener cancel = new OptimizerCancelListener(this, optimizer);
      
      BlockingProgressPane progressDialog;
      // The pane attaches to the owner when it is a dialog and otherwise to the active frame,
      // which also covers a null owner.
      if (owner instanceof JDialog) {
        progressDialog = new BlockingProgressPane((JDialog)owner,
              "Optimizing Histogram...", cancel);
      } else {
        progressDialog = new BlockingProgressPane(WindowManager.getInstance().getActiveFrame(),
              "Optimizing Histogram...", cancel);
      }

      progressDialog.runWithProgress(new OptimizerTask(this, optimizer, column,
        statistics, progressDialog, from, to));
      // Zero, negative and NaN results all fail this test and end in the exception.
      if (optimalBinWidth > 0) {
        useBinWidth = true;
        binWidth = optimalBinWidth;
      } else {
        throw new RuntimeException("Optimal bin size was not found or cancelled.");
      }
    } else {

      try {
        // Commas become dots so that decimal commas parse, e.g. 3,49 becomes 3.49. The last parsed
        // expression gives the value, with n, m, s, min and max bound to the column's count, mean,
        // standard deviation, minimum and maximum.
        List l = Expression.parseAll(autoBinningCriteria.replace(',', '.'));
        if (l.isEmpty()) {
          throw new ParseException(autoBinningCriteria, 0);
        }

        Expression e = (Expression) l.get(l.size() - 1);
        e.defineVariable("n", statistics.getValue(ColumnStatistic.POINTS));
        e.defineVariable("m", statistics.getValue(ColumnStatistic.MEAN));
        e.defineVariable("s", statistics.getValue(ColumnStatistic.STD_DEV));
        e.defineVariable("min", statistics.getValue(ColumnStatistic.MIN));
        e.defineVariable("max", statistics.getValue(ColumnStatistic.MAX));
        double value = e.evaluate();

        // Exactly two parts are accepted. The first must be a lone token naming one unknown
        // variable, either k or h.
        if (l.size() != 2) {
          throw new ParseException(autoBinningCriteria, 0);
        }

        e = (Expression) l.get(0);
        List var = e.getUnknownVariables();
        if (var.size() != 1 || e.getTokenCount() != 1
          || !"k".equals(var.get(0)) && !"h".equals(var.get(0))) {
          throw new ParseException(autoBinningCriteria, 0);
        }
        
        if ("k".equals(var.get(0))) {
          useBinWidth = false;
          // k gives a bin count rounded to the nearest integer, so 7.6 becomes 8.
          binsCount = (int) Math.round(value);
        } else if ("h".equals(var.get(0))) {
          useBinWidth = true;
          binWidth = value;
        }
      } catch (ParseException ex) {
        throw ex;
      }
    }
  }

  public double getBinWidth() {
    return binWidth;
  }

  public boolean isBinWidth() {
    return useBinWidth;
  }

  public int getBinsCount() {
    return binsCount;
  }

}
