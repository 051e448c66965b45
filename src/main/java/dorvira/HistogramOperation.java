/*
 * Computes a histogram of one input column into three outputs: bin centres, counts per bin and
 * running totals of the counts. compute reads the properties, settles the range and the bin width,
 * and lays the bin edges so the range start falls on an edge. It then counts the finite values in
 * range. The width can be kept as set, recomputed from a bin count, or taken from an auto-binning
 * rule through BinningCriteria. BinWidthOptimizer also drives this class directly, setting the
 * width and range for each trial.
 */
package dorvira;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

public class HistogramOperation extends ComputedTable {

  /**
   * Rules for BinningCriteria: k= gives a bin count, h= gives a width, and the last entry runs the
   * optimizer.
   */
  public static final String[] AUTO_BINNING_CRITERIA = new String[] {

    "k=sqrt(n)", "h=3.49*s/n^(1/3)", "k=log2(n)+1", "MISE optimisation",};

  private ColumnStatistic statistics = null;

  public HistogramOperation() {
    super("Histogram");
  }

  @Override
  protected void defineDefaults() {
    addStringProperty("binWidth", "1");
    addStringProperty("from", "0");
    addStringProperty("to", "1");
    addStringProperty("fullRange", "true");
    addStringProperty("binsCount", "10");
    addStringProperty("keepOption", "keep_bin_size");
    // Properties are stored as strings, and compute reads them back as numbers and booleans.
    addStringProperty("autoBinningCriteria", AUTO_BINNING_CRITERIA[0]);
  }

  @Override
  protected void defineInputs(OperationSpec spec) {
    spec.addInput("in", "Data");
  }

  @Override
  protected void defineOutputs(OperationSpec spec) {
    spec.addOutput("outBinCen", "Bin Center");
    spec.addOutput("outCount", "Count");
    spec.addOutput("outSum", "Sum");
  }

  @Override
  protected void defineLinks(OperationSpec spec) {
    spec.addOption("in", null, "in", "Data");
  }

  @Override
  protected void defineVariants() {
    addVariant(getName());
  }

  @Override
  protected void compute() {
    Column in = getData("in");
    Column outBinCen = getData("outBinCen");
    Column outCount = getData("outCount");
    Column outSum = getData("outSum");
    double binWidth = getDoubleProperty("binWidth");
    int binsCount = getIntProperty("binsCount");
    double from = getDoubleProperty("from");
    double to = getDoubleProperty("to");
    boolean fullRange = getBooleanProperty("fullRange");
    String keepOption = getStringProperty("keepOption");
    String autoBinningCriteria = getStringProperty("autoBinningCriteria");

    statistics = new ArrayDataSeries(in);

    double dataMin = statistics.getValue(ColumnStatistic.MIN);
    double dataMax = statistics.getValue(ColumnStatistic.MAX);

    // With full range off, from and to bound the range in either order, so from 5 and to 1 give
    // 1..5.
    if (!fullRange) {
      dataMin = Math.min(from, to);
      dataMax = Math.max(from, to);
    }

    if ("keep_bin_count".equals(keepOption)) {
      // Example: a range of 10 with width 3 gives round(3.33) = 3 bins. With binsCount 4, the
      // width becomes 2.5.
      if (binsCount != (int) Math.round((dataMax - dataMin) / binWidth)) {
        binWidth = (dataMax - dataMin) / binsCount;
      }
    } else if ("keep_auto_binning".equals(keepOption)) {
      BinningCriteria bc = new BinningCriteria();
      // Any failure, including a cancelled optimizer, leaves the width as set.
      try {
        bc.computeBinning(null, in, statistics, dataMin, dataMax,
          autoBinningCriteria);
        if (bc.isBinWidth()) {
          binWidth = bc.getBinWidth();
        } else {
          // A count rule changes the width only when the current width would give a different
          // rounded count.
          if ((int) Math.round((dataMax - dataMin) / binWidth) != bc.getBinsCount()) {
            binWidth = (dataMax - dataMin) / bc.getBinsCount();
          }
        }
      } catch (ParseException ex) {
      } catch (Exception e) {
        // Do nothing
      }
    }

    // Bin edges lie at offset + k * binWidth, so dataMin falls on an edge
    double offset = dataMin % binWidth;
    // The 1e-14 check lifts the index when rounding leaves the quotient just below the next
    // integer. For example, 2.9999999999999996 floors to 2 but is taken as 3.
    long firstIndex = binIndex(dataMin, binWidth, offset);
    if (Math.abs((dataMin - offset) / binWidth - (firstIndex + 1)) < 1e-14) {
      firstIndex += 1;
    }
    long lastIndex = binIndex(dataMax, binWidth, offset);
    // When dataMax lies exactly on an edge, the bin that edge would start is dropped. Example:
    // 0..10 with width 2 gives offset 0, firstIndex 0 and lastIndex 5 cut to 4, so there are 5
    // bins.
    if (Math.abs((dataMax - offset) / binWidth - (lastIndex)) < 1e-14
      && lastIndex - firstIndex >= 0) {
      lastIndex -= 1;
    }
    int count = (int) (lastIndex - firstIndex + 1);

    if (count > 0) {
      fillFrom(outBinCen, count);
      fillFrom(outCount, count);
      fillFrom(outSum, count);

      double[] binCentersArray = canEval(outBinCen) ? 
        outBinCen.getValueStore().getArray() : null;
      double[] sumArray = canEval(outSum) ?
        outSum.getValueStore().getArray() : null;
      // Counts are still needed for the running sum, so a scratch array stands in when the count
      // output cannot be evaluated.
      double[] countArray = canEval(outCount) ? 
        outCount.getValueStore().getArray() : 
        sumArray != null ? new double[count] : null;
      for (int i = 0; i < count; i++) {
        if (binCentersArray != null) {
          // Example: width 2, offset 0 and firstIndex 0 put the first centre at 1.
          binCentersArray[i] = binWidth * (i + firstIndex) + offset
            + binWidth / 2;
        }
        if (countArray != null) {
          countArray[i] = 0;
        }
      }
      if (countArray != null) {
        for (int i = 0; i < in.getRowCount(); i++) {
          double value = in.getValue(i);
          if (!Double.isNaN(value) && !Double.isInfinite(value)
            && value >= dataMin && value <= dataMax) {
            long j = binIndex(value, binWidth, offset);
            // Clamping puts a value equal to dataMax, such as 10 in the example above, into the
            // last bin. It also guards against rounding at the low edge.
            if (j < firstIndex) {
              j = firstIndex;
            }
            if (j > lastIndex) {
              j = lastIndex;
            }
            countArray[(int) (j - firstIndex)] += 1;
          }
        }
      }
      if (sumArray != null) {
        // Running total: counts 2, 0, 3 give sums 2, 2, 5.
        sumArray[0] = countArray[0];
        for (int i = 1; i < count; i++) {
          sumArray[i] = sumArray[i - 1] + countArray[i];
        }
      }
      if (binCentersArray != null) {
        // When an output array is longer than count, the entries beyond count are set to NaN.
        for (int i = count; i < binCentersArray.length; i++) {
          binCentersArray[i] = Double.NaN;
        }
      }
      if (countArray != null) {
        for (int i = count; i < countArray.length; i++) {
          countArray[i] = Double.NaN;
        }
      }
      if (sumArray != null) {
        for (int i = count; i < sumArray.length; i++) {
          sumArray[i] = Double.NaN;
        }
      }
    }

    if (canEval(outBinCen)) {
      outBinCen.fireStructureChanged();
    }
    if (canEval(outCount)) {
      outCount.fireStructureChanged();
    }
    if (canEval(outSum)) {
      outSum.fireStructureChanged();
    }
  }

  /**
   * Floors the result, so negative positions round down: x = -0.5 with width 1 and offset 0 gives
   * -1.
   */
  public static long binIndex(double x, double w, double offset) {
    return (long) Math.floor((x - offset) / w);
  }

  void setStatistics(ColumnStatistic statistics) {
    this.statistics = statistics;
  }

  @Override
  public ComputedTable copy() {
    return new HistogramOperation();
  }

  @Override
  protected void defineMappings() {
    addOutputLink(getName(), "outBinCen", "outCount", "in", "Histogram");
  }

  @Override
  public boolean isSplittable() {
    return true;
  }

  @Override
  public List getLegendPresets() {
    MarkerTypes def = new MarkerTypes();
    def.putBoolean("line", true);
    def.putInt("connect_type1", 2);
    def.putBoolean("fill", true);
    def.putBoolean("mark", false);
    return Collections.singletonList(def);
  }

  @Override
  public void onChange(AxesStyle style) {
    // Counts are never negative, so the y axis starts at 0.
    style.putDouble("y_min", 0.0);
  }

  @Override
  public boolean isSelfContained() {
    return true;
  }

}
