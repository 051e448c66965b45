/*
 * Carries the arguments for one BinWidthOptimizer run, so the run can be passed as a Runnable to a
 * blocking progress pane. The pane also receives the optimizer's progress updates.
 */
package dorvira;

class OptimizerTask implements Runnable {
  
  final BinWidthOptimizer optimizer;
  final Column column;
  final ColumnStatistic statistics;
  final BlockingProgressPane progressDialog;
  final double from;
  final double to;
  final BinningCriteria owner;
  
  OptimizerTask(BinningCriteria owner, 
                BinWidthOptimizer optimizer, 
                Column column, 
                ColumnStatistic statistics, 
                BlockingProgressPane progressDialog, 
                double from, 
                double to)
  {
    this.owner = owner;
    this.optimizer = optimizer;
    this.column = column;
    this.statistics = statistics;
    this.progressDialog = progressDialog;
    this.from = from;
    this.to = to;
  }
  
  @Override
  public void run() {
    // Stores the result where BinningCriteria reads it after runWithProgress returns. A value of
    // -1 means the run was cancelled.
    owner.optimalBinWidth = optimizer.optimize(column, 
                                               statistics, 
                                               progressDialog, 
                                               from, 
                                               to);
  }
  
}
