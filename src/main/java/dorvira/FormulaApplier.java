/*
 * Applies one formula text to a set of columns as a single compound edit, then sorts the outcome
 * into errors, cycles and warnings. apply builds the command, executes it and passes problems to
 * an ErrorReporter. Only errors and cycles make it return false. The first error from the
 * evaluator is captured through a listener that must be removed afterwards, which apply does in
 * its finally block.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class FormulaApplier {

  private final List  columns;
  private final String formulaText;
  private final IntPair currentSelection;
  private final boolean autoRecalc;
  
  private ColumnFormula evaluator;
  private ErrorCallback errorListener;

  /**
   * FirstErrorListener sets this to the first error only. Null means there was none.
   */
  ParseException2 firstError = null;

  private FormulaApplier(List columns, String formulaText, 
                         IntPair currentSelection, 
                         boolean autoRecalc)
  {
    // Copied so that later changes to the caller's list do not alter the columns this applier
    // edits.
    this.columns = new ArrayList(columns);
    this.formulaText = formulaText;
    this.currentSelection = currentSelection;
    this.autoRecalc = autoRecalc;
    this.errorListener = new FirstErrorListener(this);
  }
  
  /**
   * Needs a non-empty column list, because the table and the title come from the first column.
   */
  public CompoundEdit buildCommand() throws ParseException2 {
    this.evaluator = new ColumnFormula(columns, currentSelection);
    evaluator.setAutoRecalc(autoRecalc);
    evaluator.setFormula(formulaText);
    evaluator.addListener(errorListener);
    Table table = (Table) ((Column) columns.get(0)).getParent();
    String title;
    if (columns.size() == 1) {
      title = "Setting Formula for Column " + 
          ((Column) columns.get(0)).getColumnName();
    } else {
      title = "Setting Formula in " + table.getLabel();
    }
    CompoundEdit result = new CompoundEdit(title);
    // The edits run in this order: text columns are converted to numeric first, then missing rows
    // are added, then each column gets the evaluator, and the recalculation runs last.
    for (Column c : (List<Column>) columns) {
      if (c.isTextMode()) {
        result.add(new ConvertToNumericCommand(c));
      }
    }
    // Example: with 10 rows and a selection max of 12, 3 rows are added starting at index 10, so
    // rows 0 to 12 exist.
    if (currentSelection.getMax() >= table.getRowCount()) {
      result.add(new AddRowsCommand(table, 
                                    table.getRowCount(), 
                                    currentSelection.getMax() - 
                                      table.getRowCount() + 1));
    }
    for (Object column1 : columns) {
      Column column = (Column) column1;
      result.add(new SetEvaluatorEdit(column, evaluator));
    }
    result.add(new RecalcColumnEdit(evaluator));
    return result;
  }
  
  public void restoreListener() {
    evaluator.removeListener(errorListener);
  }
 
  public boolean hasError() {
    return firstError != null;
  }

  public ParseException2 getError() {
    return firstError;
  }

  public boolean hasWarning() {
    return evaluator.hasError();
  }
  
  /**
   * Row and column are shown 1-based, and the column is named only when the formula fills more
   * than one column. With no evaluator error, an empty exception spanning 0..0 is returned.
   */
  public ParseException2 getWarning() {
    if (evaluator.hasError()) {
      String locationMsg;
      if(evaluator.getResultColumns().size() == 1) {
        locationMsg = ", at row " + (evaluator.getErrorRow() + 1);
      }else {
        locationMsg = ", at column " + (evaluator.getErrorColumnIndex()+ 1) 
        + ", row " + (evaluator.getErrorRow() + 1);
      }
      return new ParseException2("Warning: " 
        + evaluator.getErrorMessage() + locationMsg,
        evaluator.getErrorNode());
    } else {
      return new ParseException2("", 0, 0);
    }
  }

  public boolean hasCycle() {
    return evaluator.isCyclic();
  }

  public static boolean apply(List columns, String formula, IntPair selection,
                           boolean autoRecalc, ErrorReporter reporter)
  {
    boolean ok = true;
    FormulaApplier applier = new FormulaApplier(columns, formula, selection,
      autoRecalc);
    try {
      // Errors and cycles make the result false. A warning is reported but leaves the result true.
      applier.buildCommand().execute();
      if (applier.hasError()) {
        ok = false;
        reporter.reportError(applier.getError(), false);
      }
      if (applier.hasCycle()) {
        ok = false;
        reporter.report("Cyclic formula dependency in 'Auto Recalculate' mode",
          -1, -1, false);
      }
      if (applier.hasWarning()) {
        reporter.reportError(applier.getWarning(), true);
      }
    } catch (ParseException2 ex) {
      ok = false;
      reporter.reportError(ex, false);
    } finally {
      // Runs even on failure, so the error listener does not stay attached to the evaluator.
      applier.restoreListener();
    }
    return ok;
  }
}
