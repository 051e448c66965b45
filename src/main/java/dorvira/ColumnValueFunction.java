/*
 * Formula function that takes a 1-based column index and returns that column's value in the row
 * the formula context is currently on.
 */
package dorvira;

import java.util.List;

final class ColumnValueFunction extends Function2 {

  @Override
  public int getArgCount() {
    return 1;
  }
  
  @Override
  public double apply(ErrorListener errors, 
                      Token token,
                      DoubleIntStack stack) throws LocatedException
  {
    // Requires the error listener to be the FormulaContext, since any other type fails this cast.
    FormulaContext context = (FormulaContext) errors;
    double c = popArgument(token, stack);
    // Converts the index to 0-based: col(3), or col(C) since C is bound to 3, reads column 2.
    int column = (toInteger(c, "column index") - 1);
    if (column >= 0 && column < context.columnCount) {
      if (context.recording) {
        context.recordedCells.add(
            new ReadRecord(column, stack.peekFirst(), stack.peekSecond()));
      }
      return context.table.getValue(column, context.row);
    } else {
      // An out-of-range index yields NaN, and it is reported only when errors are accepted.
      if (errors.acceptsErrors()) {
        errors.reportError(token, "Column index is out of range: " + (column + 1));
      }
      return Double.NaN;
    }
  }
  
  @Override
  public final String getName() {
    return "Returns value in table column";
  }

  @Override
  public List getParameterNames() {
    return List.of("columnIndex");
  }
}
