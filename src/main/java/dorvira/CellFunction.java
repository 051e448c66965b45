/*
 * Evaluates a two-argument formula function that returns the table value at a 1-based column and
 * row, reporting out-of-range indices and returning NaN for them.
 */
package dorvira;

import java.util.List;

final class CellFunction extends Function2 {
  @Override
  public int getArgCount() {
    return 2;
  }

  @Override
  public double apply(ErrorListener errCounter, Token node, DoubleIntStack stack)
      throws LocatedException {
    FormulaContext ctx = (FormulaContext) errCounter;

    // The row is popped first because it is the last argument pushed; Cell(2, 5) gives column 1
    // and row 4 after the 1-based shift.
    double drow = popArgument(node, stack);
    int column = toInteger(popArgument(node, stack), "column index") - 1;
    int row = toInteger(drow, "row index") - 1;

    if (column < 0 || column >= ctx.columnCount){
      if (errCounter.acceptsErrors())
        errCounter.reportError(node, "Column index is out of range: " + (column + 1));

      return Double.NaN;
    }
    // Recording comes after the column check but before the row check, so a valid column is still
    // recorded as read when its row is out of range.
    if (ctx.recording)
      ctx.recordedCells.add(new ReadRecord(column, stack.peekFirst(), stack.peekSecond()));

    if (row < 0 || row >= ctx.rowCount) {
      if (errCounter.acceptsErrors())
        errCounter.reportError(node, "Row index is out of range: " + (row + 1));

      return Double.NaN;
    }

    return ctx.table.getValue(column, row);
  }

  @Override
  public final String getName() {
    return "Returns value in table cell";
  }

  @Override
  public List getParameterNames() {
    return List.of("columnIndex", "rowIndex");
  }


}
