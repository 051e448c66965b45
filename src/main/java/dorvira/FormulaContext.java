/*
 * Holds the state a column formula is evaluated in: the table, the current row and column, and the
 * parsed Expression. The Expression is set up with cell-reference rewriting, the shared function
 * table and letter names for columns. Column functions use this context as their error listener.
 * While recording is on, they log each cell they read into recordedCells.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FormulaContext implements ErrorListener {
  
  final Expression formula;
  final Table table;
  final int columnCount;
  final int rowCount;
  int row;
  int column;
  boolean recording = false;
  
  final List recordedCells = new ArrayList();

  public FormulaContext(Table table, String text) {
    this.table = table;
    this.columnCount = table.getColumnCount();
    this.rowCount = table.getRowCount();
    // The formula must exist before setColumn and setRow run, because they define variables on it.
    this.formula = createFormula(text);
    setColumn(0);
    setRow(0);
  }

  @Override
  public void reportError(Token token, String message) {
    formula.reportError(token, message);
  }

  @Override
  public boolean acceptsErrors() {
    return formula.acceptsErrors();
  }

  private Expression createFormula(String text) {
    Expression x = new Expression(text);
    x.setTransform(ColumnFormula.cellRefExpander);
    x.setFunctions(ColumnFormula.functionsByName);
    addColumnNames(x);
    return x;
  }

  private static void addColumnNames(Expression x) {
    // Binds A to 1 through Z to 26, matching the 1-based index that col expects.
    for (int i = 0; i <= ('Z' - 'A'); i++) {
      x.defineVariable("" + (char) ('A' + i), i + 1);
    }
  }

  /**
   * j and i expose the current column and row 1-based, so row 0 defines i as 1.
   */
  public void setColumn(int column) {
    this.column = column;
    this.formula.defineVariable("j", column + 1);
  }

  public void setRow(int row) {
    this.row = row;
    this.formula.defineVariable("i", row + 1);
  }

  // Turns recording of retrieved values on or off
  public void setRecording(boolean b) {
    this.recording = b;
  }

  /**
   * Returns the cells recorded while recording was on. Returned list is not
   * a copy but a read-only wrapper.
   */
  public List getRecordedCells() {
    return Collections.unmodifiableList(recordedCells);
  }

  public Expression getFormula() {
    return formula;
  }
  
  public List getValues() throws ParseException2 {
    return formula.getTokens();
  }
  
  public double evaluate() throws LocatedException {
    return formula.evaluate(this);
  }
}
