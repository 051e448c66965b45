/*
 * Picks a histogram bin width for one column by trying bin counts and keeping the one with the
 * lowest error score. For each count it builds a histogram through HistogramOperation several
 * times with shifted bin edges, reusing the same three output columns, and turns the mean and
 * variance of the bin counts into a score. A cancel call sets a flag that stops the loops, and
 * optimize then returns -1.
 */
package dorvira;

public class BinWidthOptimizer {
  
  /**
   * Volatile so that a cancel call made while optimize runs is seen by its loops. Nothing resets
   * it.
   */
  private volatile boolean cancelled = false;

  private Column column;
  
  private ColumnStatistic statistics;
  
  private double from;
  
  private double to;
  
  private Column binCenters = new Column();
  
  private Column counts = new Column();
  
  private Column sums = new Column();
  
  private double range;
  
  public double optimize(Column inX, 
                         ColumnStatistic statistics, 
                         ProgressListener progressListener,
                         double from, 
                         double to) 
  {
    this.column = inX;
    this.statistics = statistics;
    this.from = from;
    this.to = to;
        
    // The three reusable output columns are placed in a zero-size table before any histogram
    // writes into them.
    Table mockDataTable = new Table(0, 0);
    mockDataTable.addColumn(binCenters);
    mockDataTable.addColumn(counts);
    mockDataTable.addColumn(sums);
    
    int n = (int)statistics.getValue(ColumnStatistic.POINTS);
    range = statistics.getValue(ColumnStatistic.MAX)
            - statistics.getValue(ColumnStatistic.MIN);
    int bestBins = 2;
    double bestError = Double.NaN;
    int minBins = 2;
    // Upper bound on the bin count. For n = 100 it is min(50, 200) = 50, so counts 2 to 49 are
    // tried. For n below 6 no count is tried and range/2 is returned.
    int maxBins = Math.min(n/2, (int)Math.ceil(20*Math.sqrt(n)));
    for(int bins = minBins; bins < maxBins && !cancelled; bins++) {
      if(progressListener!=null) {
        progressListener.update("Optimizing histogram...", 
                bins + " Bins", 
                (double)bins/(maxBins-minBins));
      }
      
      double error = averageError(bins);
      // A NaN best error means nothing is recorded yet, so the first score always wins. On a tie
      // the smaller count stays.
      if(error < bestError || Double.isNaN(bestError)) {
        bestError = error;
        bestBins = bins;
      }
    }
    if(cancelled) {
      return -1;
    }
    
    // Example: a range of 10 with a best count of 8 gives a width of 1.25.
    return range/bestBins;
  }
  
  /**
   * Averages the score over five edge shifts of 0, h/5, 2h/5, 3h/5 and 4h/5, so the result depends
   * less on where the edges fall. If cancel stops the loop early, the sum is still divided by
   * five, but optimize then discards the value.
   */
  private double averageError(double bins) {
    double h = range/bins;
    int averagingSteps = 5;
    double result = 0;
    for(int i =0; i < averagingSteps && !cancelled; i++) {
      result += computeError(bins, h*i/averagingSteps);
    }
    return result/averagingSteps;
  }
  
  /**
   * Runs one histogram with width h over from..to, with both limits moved down by 0.5h - shift. It
   * then scores the bin counts as (2*mean - variance*(n-1)/n)/h^2. Example: mean 4, variance 5, n
   * 10 and h 0.5 give (8 - 4.5)/0.25 = 14.
   */
  private double computeError(double bins, double shift) {
    double h = range/bins;
    double offset = 0.5*h - shift;
    HistogramOperation histogram = new HistogramOperation();

    histogram.setInputData("in", column);
    histogram.setOutputData("outBinCen", binCenters);
    histogram.setOutputData("outCount", counts);
    histogram.setOutputData("outSum", sums);
    histogram.setDoubleProperty("binWidth", h);
    histogram.setDoubleProperty("from", from-offset);
    histogram.setDoubleProperty("to", to-offset);
    // Turning off full range and using keep_bin_size make the histogram use exactly the width and
    // limits set here.
    histogram.setBooleanProperty("fullRange", false);
    histogram.setIntProperty("binsCount", 0);
    histogram.setStringProperty("keepOption", "keep_bin_size");
    histogram.setStringProperty("autoBinningCriteria", "");
    histogram.setStatistics(statistics);
    
    histogram.recalculate();
    
    ColumnStatistic stats = new ArrayDataSeries(counts);
    double n = stats.getValue(ColumnStatistic.POINTS);
    double uBin = 2*stats.getValue(ColumnStatistic.MEAN) - 
            stats.getValue(ColumnStatistic.VARIANCE)*((n-1)/n);
    return uBin/(h*h);
  }
    
  public void cancel() {
    cancelled = true;
  }
  
}
