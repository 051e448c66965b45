/*
 * Evaluates one column statistic, chosen by the code given at construction, for a 1-based column
 * index argument, and records the column as read when recording is on.
 */
package dorvira;

import java.util.List;

class FitStatisticFunction extends Function2 {

  final int statistic;
  final String functionName;

  FitStatisticFunction(int statistic, String functionName){
    this.statistic = statistic;
    this.functionName = functionName;
  }

  @Override
  public int getArgCount() {
    return 1;
  }

  @Override
  public double apply(ErrorListener errCnt, Token node, DoubleIntStack stack)
      throws LocatedException {

    FormulaContext ctx = (FormulaContext) errCnt;

    int column = toInteger(popArgument(node, stack), "column index") - 1;

    if (column < 0 || column >= ctx.columnCount){
      if (errCnt.acceptsErrors())
        errCnt.reportError(node, "Column index is out of range: " + (column + 1));

      return Double.NaN;
    }

    if (ctx.recording)
      ctx.recordedCells.add(new ReadRecord(column, stack.peekFirst(), stack.peekSecond()));


    // A statistic of the column being evaluated is refused with an error and NaN; for example,
    // cmean(3) gives column 2, which is rejected when ctx.column is also 2.
    if (column != ctx.column){
      return ctx.table.getColumn(column).getModel().getValue(statistic);
    } else {
      if (errCnt.acceptsErrors())
        errCnt.reportError(node, "Cannot compute statistics on the evaluating column");

      return Double.NaN;
    }
  }

  @Override
  public final String getName() {
    return functionName;
  }

  @Override
  public List getParameterNames() {
    return List.of("columnIndex");
  }


}
