/*
 * Fills one or more output columns of a table by evaluating a formula string at each row of a row
 * range. A static registry maps names such as col, cell and the column statistics to functions.
 * setFormula runs one recording evaluation to learn which columns the formula reads and registers
 * them as inputs. compute then reruns the formula for each output column and row, keeping the
 * first error it finds. withValues rewrites column references through an index mapping, and
 * isCyclic follows the formulas of input columns to detect loops.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ColumnFormula extends ComputedTable {
  /**
   * Keyed by statistic code; register fills this map and codeToDescription together, and their
   * codes drive the creation of the statistic functions below.
   */
  public static final Map codeToName = new HashMap();
  public static final Map codeToDescription = new HashMap();
  public static final Map nameToDescription = new HashMap();

  private static final Function2 columnFunction = new ColumnValueFunction();
  private static final Function2 cellFunction = new CellFunction();

  static final Map functionsByName = new HashMap();
  static final CellRefExpander cellRefExpander = new CellRefExpander();

  static {
    register(ColumnStatistic.SUM, "csum", "Returns the sum of a column.");
    register(ColumnStatistic.MEAN, "cmean", "Returns the mean value for a column.");
    register(ColumnStatistic.STD_DEV, "cstdev", "Returns the standard deviation for a column.");
    register(ColumnStatistic.VARIANCE, "cvariance", "Returns the variance for a column.");
    register(ColumnStatistic.KURTOSIS, "ckurtosis", "Returns the kurtosis for a column.");
    register(ColumnStatistic.SKEWNESS, "cskewness", "Returns the skewness for a column.");
    register(ColumnStatistic.POINTS, "cpoints", "Returns the number of present points in a column.");
    register(ColumnStatistic.MISSING_POINTS, "cmisspoints", "Returns the number of missing points in a column.");
    register(ColumnStatistic.MIN, "cmin", "Returns the minimum value in a column.");
    register(ColumnStatistic.MAX, "cmax", "Returns the maximum value in a column.");
    register(ColumnStatistic.MIN_ROW, "cimin", "Returns the row index of the minimum value in a column.");
    register(ColumnStatistic.MAX_ROW, "cimax", "Returns the row index of the maximum value in a column.");

    // Built-ins go in first, so the column, cell and statistic functions put afterwards replace
    // any built-in with the same name.
    functionsByName.putAll(BuiltinFunctions.getFunctions());

    functionsByName.put("Col", columnFunction);
    functionsByName.put("col", columnFunction);
    functionsByName.put("Cell", cellFunction);
    functionsByName.put("cell", cellFunction);

    // Adds one statistic function per registered code, stored under its short name such as csum.
    for (Integer _id : (Set<Integer>)codeToName.keySet()){
      int id = _id;
      Function2 f = newColumnFunction(id, (String) codeToDescription.get(id));
      functionsByName.put((String) codeToName.get(id), f);
    }
  }

  private static void register(int id, String name, String description){
    codeToName.put(id, name);
    codeToDescription.put(id, description);
    nameToDescription.put(name, description);
  }

  private String formula = "NaN";
  private final IntPair rowRange;

  private final ArrayList listeners = new ArrayList();
  private boolean errorFound = false;
  private int errorRow = -1;
  private int errorColumnIndex = -1;
  private Token errorNode = null;
  private String errorMessage = "";

  /**
   * Each list element becomes an output named by outputName, so three columns give out, out1 and
   * out2; an empty list is rejected.
   */
  public ColumnFormula(List outColumns, IntPair rowRange){
    super("Formula");

    if (outColumns.isEmpty()) throw new IllegalArgumentException("Empty resultColumns list.");

    // Define the outputs
    for (int i = 0; i < outColumns.size(); i++) {
      String key = outputName(i);
      getSpec().addOutput(key, "");
      setOutputData(key, (Column) outColumns.get(i));
    }

    this.rowRange = rowRange;
  }

  /**
   * Evaluates once with recording on, so the column reads that the functions record are collected,
   * then rebuilds the input list from them. Every output is passed here, including those canEval
   * would reject.
   */
  public void setFormula(String formulaString)
          throws ParseException2
  {
    formula = formulaString;

    List resultColumns = collectColumns(false);
    Table table = (Table) ((Column) resultColumns.get(0)).getParent();
    FormulaContext ctx = new FormulaContext(table, formulaString);
    ctx.setRecording(true);
    ctx.getValues();
    ctx.evaluate();
    addInputColumns(ctx, resultColumns);
  }

  @Override
  protected void compute()
  {
    // Error state is cleared first so that hasError and its getters describe only this run.
    errorFound = false;
    errorRow = -1;
    errorColumnIndex = -1;
    errorNode = null;
    errorMessage = "";
    List resultColumns = getResultColumns();
    if (resultColumns.isEmpty()) return;

    // The table is the same for all output columns
    Table table = (Table) ((Column) resultColumns.get(0)).getParent();
    int M = table.getRowCount();
    // An empty table returns here, which also keeps M - 1 from being negative in the clamps below.
    if (M == 0) return;

    // Evaluation range
    int firstRow = rowRange.isUndefined() ? 0 : clamp(rowRange.getFirst(), 0, M - 1);
    int lastRow = rowRange.isUndefined() ? M - 1 : clamp(rowRange.getSecond(), 0, M - 1);

    try{
      FormulaContext ctx = new FormulaContext(table, formula);
      ctx.getValues();
      for (Column resultColumn : (List<Column>)resultColumns) {
        int resultColumnIndex = table.indexOfChild((Item) resultColumn);
        if (resultColumnIndex < 0) {
          System.out.println("ERROR: Formula evaluator: Outpuc column is not in the table.");
          continue;
        }
        ctx.setColumn(resultColumnIndex);

        double[] storage = resultColumn.getValueStore().getArray();
        Expression formula = ctx.getFormula();
        // The variable i receives the 1-based row number, so row 0 is evaluated with i = 1.
        int iVar = formula.getVariableIndex("i");
        int step = firstRow <= lastRow ? 1 : -1;// -1 for inverted row range

        for (int row = firstRow; (firstRow <= lastRow ? row <= lastRow : row >= lastRow); row += step) {
          ctx.row = row;
          formula.setVariable(iVar, row + 1);
          storage[row] = ctx.evaluate();
          // Only the first failing row is kept; later failures in any column are still evaluated
          // but not stored.
          if (!errorFound && formula.hasError()){
             errorFound = true;
             errorColumnIndex = resultColumnIndex;
             errorRow = row;
             errorNode = formula.getErrorToken();
             errorMessage = formula.getErrorMessage();
          }
        }
      }
    } catch (ParseException2 p){
       notifyError(p);
    }
    
    // Runs after a successful pass and after a parse failure alike.
    clearInvalid();
  }

  private static int clamp(int num, int min, int max){
    if (num < min) return min;
    if (num > max) return max;
    return num;
  }

  private void addInputColumns(FormulaContext ctx, List outColumns)
  {
    // Record free cells as input columns (if present)
    reset();
    // The unique list keeps each column once however often it is read, and sorting adds inputs in
    // ascending column order, each named "in" plus its 0-based index, e.g. in3.
    List<Integer> columnIndices = new UniqueList();
    for (ReadRecord rec : (List<ReadRecord>)ctx.getRecordedCells())
      columnIndices.add(rec.getColumn());
    int[] columnIndexArray = columnIndices.stream().mapToInt(i -> i).toArray();
    Arrays.sort(columnIndexArray);

    Set resultColumnSet = new HashSet(outColumns);
    for (int index : columnIndexArray) {
      Column column = ctx.table.getColumn(index);
      // Output columns are already registered as dependencies
      if (resultColumnSet.contains(column)) continue;
      String inputName = "in" + index;
      getSpec().addInput(inputName, "");
      setInputData(inputName, column);
   }
  }

  /**
   * Returns this when the mapping leaves the formula text unchanged; otherwise a new formula with
   * the same result columns, row range and auto recalculation. If the new text fails to parse, the
   * error is printed and the copy is still returned.
   */
  public ColumnFormula withValues(Map indexMapping){

     String newFormula = buildFormula(indexMapping);

     if (formula.equals(newFormula)){
        return this;
     }

     ColumnFormula copy = new ColumnFormula(getResultColumns(), getRowRange());

     copy.setAutoRecalc(isAutoRecalc());
     try{
        copy.setFormula(newFormula);
     } catch (ParseException2 p){
        p.printStackTrace();
     }

     return copy;
  }

  /**
   * Replaces each recorded column reference whose text span is known (start and end not negative)
   * and whose column is a key of the mapping with the label of the mapped column. A parse error in
   * the recording run is ignored, and with no records the formula comes back as it was.
   */
  private String buildFormula(Map indexMapping){

     Table table = getSourceMatrix();
     FormulaContext ctx = new FormulaContext(table, formula);
     ctx.setRecording(true);
     try{
        ctx.getValues();
        ctx.evaluate();
     } catch (ParseException2 p){
        //just proceed
     }

     List recordedCells = ctx.getRecordedCells();

     if (recordedCells.isEmpty()){
        return formula;
     }

     ExpressionRewriter rewriter = new ExpressionRewriter(ctx.getFormula());

     for (ReadRecord rec : (List<ReadRecord>)ctx.getRecordedCells()){

        if (rec.getStart() >= 0 && rec.getEnd() >= 0
                && indexMapping.containsKey(rec.getColumn())){

           rewriter.addReplacement(rec.getStart(), rec.getEnd(),
                   Column.columnLabel((Integer)indexMapping.get(rec.getColumn())));

        }
     }

     return rewriter.apply();

  }

  public List getResultColumns(){
    return collectColumns(true);
  }

  /**
   * With onlyValid true, outputs that canEval rejects are left out; the list keeps output order.
   */
  private List collectColumns(boolean onlyValid){

    List columns = new ArrayList(getOutputNames().size());

    for (int i = 0; i < getOutputNames().size(); i++){
      Column column = getData(outputName(i));
      if (!onlyValid || canEval(column)){
        columns.add(column);
      }
    }

    return columns;
  }

  /**
   * Index 0 maps to "out" and any other index n to "out" followed by n, e.g. out2.
   */
  public static String outputName(int index){
    return index == 0 ? "out" : "out" + index;
  }

  /**
   * Checks if, with auto recalculation, a change of the result columns would come back to
   * this formula through the formulas of its input columns
   */
  public boolean isCyclic(){
    // Without auto recalculation no change propagates, so no cycle is reported.
    if (!isAutoRecalc()) return false;
    Set results = new HashSet(getResultColumns());
    List<ComputedTable> todo = new ArrayList<ComputedTable>();
    Set seen = new HashSet();
    todo.add(this);
    // Depth-first walk over the formulas reached through input columns; the seen set stops
    // repeated visits, and only auto-recalculating formulas are followed.
    while (!todo.isEmpty()) {
      ComputedTable f = todo.remove(todo.size() - 1);
      if (!seen.add(f)) continue;
      for (String name : (List<String>) f.getInputNames()) {
        Column c = f.getData(name);
        if (c == null) continue;
        // The starting formula is exempt from this test because its own result columns may appear
        // among its inputs.
        if (f != this && results.contains(c)) return true;
        ComputedTable g = c.getFormula();
        if (g != null && g.isAutoRecalc()) todo.add(g);
      }
    }
    return false;
  }

  /**
   * True once compute has met an error in some row. The row, column index, token and message
   * getters then describe the first such error; otherwise they return -1, -1, null and "".
   */
  public boolean hasError(){
    return errorFound;
  }

  public int getErrorColumnIndex(){
     return errorColumnIndex;
  }

  public int getErrorRow(){
    return errorRow;
  }

  public Token getErrorNode() {
    return errorNode;
  }

  public String getErrorMessage() {
		return errorMessage;
	}

	public IntPair getRowRange(){
    return rowRange;
  }

  @Override
  public String getLabel() {
    return "Column Formula";
  }

  private void notifyError(ParseException2 e){
    for (ErrorCallback o : (ArrayList<ErrorCallback>)listeners)
      o.onError(e);
  }

  public void addListener(ErrorCallback listener){
    listeners.add(listener);
  }

  public void removeListener(ErrorCallback listener){
    listeners.remove(listener);
  }

  public String getFormula() {
    return formula;
  }

  @Override
  public ComputedTable copy() {
    throw new UnsupportedOperationException("UNSUPPORTED");
  }

  @Override
  protected void defineDefaults() {
    
  }

  @Override
  protected void defineInputs(OperationSpec spec) {
    
  }

  @Override
  protected void defineOutputs(OperationSpec spec) {

  }

  @Override
  protected void defineLinks(OperationSpec spec) {

  }

  @Override
  protected void defineMappings() {

  }

  @Override
  protected void defineVariants() {

  }

  /**
   * Wraps a statistic code in a function that pops a column index and returns that column's
   * statistic.
   */
  private static Function2 newColumnFunction(int id, String description){
    return new FitStatisticFunction(id, description);
  }
}
