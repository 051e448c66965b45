/*
 * Tabulates fitted parameter values and their uncertainties across a set of fit plots. create
 * makes one result column and one error column per parameter of each fitted curve array, adds them
 * to a table and wraps them in FitSeriesGroup objects. Each row of xColumn holds a table index,
 * and compute writes that table's parameter value into the result column and its uncertainty into
 * the error column. Changes to xColumn or to any subscribed curve call onDataChanged, so the
 * summary follows edits to the fits.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FitSeriesSummary extends ComputedTable implements ColumnListener, CurveListener{

   /**
    * One flag per table; a flagged table yields NaN in both columns of every group.
    */
   private boolean[] excluded;
   /**
    * Indexed by the table indices stored in xColumn and by each group's curve array.
    */
   private FitPlot[] tables;
   private ArrayList groups;

   private Column xColumn;

   public FitSeriesSummary(Column xColumn, ArrayList groups, FitPlot[] tables, boolean[] excluded){
      super("FitSeriesSummary");
      this.xColumn = xColumn;
      this.groups = groups;
      this.tables = tables;
      this.excluded = excluded;
      xColumn.addListener((ColumnListener) this);
      subscribeToSeries();
      populateRows();
   }

   /**
    * Re-adds the outputs in group order: with two groups, codes 0 and 1 are the first group's
    * result and error columns, and 2 and 3 the second's.
    */
   private void populateRows(){

      int i = 0;

      getSpec().removeInputs();

      String label;


      for (FitSeriesGroup group : (ArrayList<FitSeriesGroup>)groups){

         //sometimes the first series in the list can be null
         //so looking for the first series that exists
         int from = 0;
         Curve firstSeries;
         // Scans from the start for the first non-null curve, checking at most tables.length
         // entries; its function name and parameter name form the label, which stays empty if none
         // is found.
         do{
            firstSeries = group.getSeries(from++);
         }
         while (firstSeries == null && from < tables.length);

         label = "";

         if (firstSeries != null){

            label = firstSeries.getFunction().getName() + "." +
                    firstSeries.getFunction().getParamName(group.getIndex());
         }

         addColumn("" + (i++), label, group.getResultColumn());
         addColumn("" + (i++), "\u00b1\u2206 " + label, group.getErrorColumn());
      }
   }

   private void addColumn(String code, String name, Column column){

      getSpec().addOutput(code, name);
      getSpec().setOutputData(code, column);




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
   protected void defineVariants() {

   }

   public Column getLinkedColumn(){
      return xColumn;
   }

   /**
    * The result and error columns of all groups
    */
   @Override
   public List getOwnColumns() {
      List ret = new ArrayList();
      for (FitSeriesGroup g : (ArrayList<FitSeriesGroup>) groups) {
         ret.add(g.getResultColumn());
         ret.add(g.getErrorColumn());
      }
      return ret;
   }

   @Override
   public List getChildList() {
      List ret = new ArrayList();

      ret.addAll(Arrays.asList(tables));

      return ret;
   }

   /**
    * Optionally queues deletion of the columns in remove. For each curve array, it finds the first
    * valid curve and adds a result column and an error column per parameter of that curve's
    * function, either as undoable commands run together as one edit or directly on the table.
    */
   public static FitSeriesSummary create(
           Table table, Column xColumn,
           ArrayList seriesGroups,
           FitPlot[] tables, boolean[] excluded,
           boolean undoable, List remove){

      ArrayList<FitSeriesGroup> groups = new ArrayList<FitSeriesGroup>();

      CompoundEdit compoundCommand = new CompoundEdit("Adding Fit Results Columns");
      Column result, error;
      FitSeriesSummary op;

      if (remove != null) {
         compoundCommand.add(new DeleteCommand(remove).buildDefaultDeleteAction());
      }

      for (Curve[] series : (ArrayList<Curve[]>)seriesGroups) {

         int k = 0;
         Curve firstSeries;
         // Stops at the first non-null valid curve or at the last element; an array with no valid
         // curve adds no columns.
         do{
            firstSeries = series[k++];
         }
         while((firstSeries == null || !firstSeries.isValid()) && k < series.length);

         if (firstSeries != null && firstSeries.isValid()){

            for (int i = 0; i < firstSeries.getFunction().getParamCount(); i++) {

               Variable param = firstSeries.getFunction().getParams()[i];

               result = new Column();
               result.setName(firstSeries.getFunction().getName()+"."+param.getLabel());

               error = new Column();
               error.setName("\u00b1\u2206 " + firstSeries.getFunction().getName()+"."+param.getLabel());

               if (undoable) {
                  compoundCommand.add(new AddColumnCommand(table, result));
                  compoundCommand.add(new AddColumnCommand(table, error));
               } else {
                  table.addColumn(result);
                  table.addColumn(error);
               }

               // All parameters of one fit share the same curve array, which groupSeries relies on
               // to merge them.
               groups.add(new FitSeriesGroup(result, error, series, i));

            }
         }
      }

      if (undoable) {
         compoundCommand.execute();
      }

      // Without an x column, one is made with values 0, 1, … up to excluded.length - 1, so row i
      // shows table i.
      if (xColumn == null){
         xColumn = new Column();
         xColumn.resizeQuietly(excluded.length);

         for (int i = 0; i < xColumn.getRowCount(); i++){
            xColumn.setValue(i, i);
         }
      }

      op = new FitSeriesSummary(xColumn, groups, tables, excluded);

      for (FitSeriesGroup d : (ArrayList<FitSeriesGroup>)groups) {

         // Makes the new summary the formula of every column it fills.
         d.getResultColumn().setFormula(op);
         d.getErrorColumn().setFormula(op);
      }

      return op;
   }

   /**
    * Builds a series list from the tables named by xColumn rows, in row order; at least one row
    * must map to a table because the first match seeds the list.
    */
   public FitSeriesList buildSeriesList(){

      List indicesToInclude = getMatchingColumns();

      FitSeriesList fsl = new FitSeriesList((FitPlot)tables[(Integer)indicesToInclude.get(0)]);

      for (int i = 1; i < indicesToInclude.size(); i++){
         fsl.addSeries(
                 (FitPlot)tables[(Integer)indicesToInclude.get(i)],
                 tables[(Integer)indicesToInclude.get(i)].getLabel());
      }

      fsl.markProcessed(hasData(indicesToInclude));
      fsl.markSkipped(getExcludedFor(indicesToInclude));

      fsl.setSelection(groupSeries(indicesToInclude));

      return fsl;

   }

   /**
    * Collects the table indices from xColumn that fall inside the tables array, keeping duplicates
    * and row order.
    */
   private List getMatchingColumns(){
      List ret = new ArrayList(xColumn.getRowCount());
      int index;

      for (int i = 0; i < xColumn.getRowCount(); i++){
         index = toIndex(xColumn.getValue(i));
         if (index >= 0 && index < tables.length){
            ret.add(index);
         }
      }

      return ret;
   }

   /**
    * Gives each xColumn row its position among the rows that map to a table, or NaN; with three
    * tables and x values 0, NaN, 5, 1 the result is 0, NaN, NaN, 1.
    */
   public Column getRowIndexColumn(){
      Column ret = new Column();

      int matchingRowIndex = 0;

      int index;

      for (int i = 0; i < xColumn.getRowCount(); i++){
         index = toIndex(xColumn.getValue(i));
         if (index >= 0 && index < tables.length){
            ret.addValue(matchingRowIndex++);
         } else{
            ret.addValue(Double.NaN);
         }
      }

      return ret;
   }

   /**
    * NaN becomes -1, which every caller treats as out of range; other values are truncated, so 2.7
    * gives table 2.
    */
   private static int toIndex(double x){

      return Double.isNaN(x) ? -1 : (int)x;
   }

   /**
    * Produces one curve array per distinct fit rather than per parameter. Groups from the same fit
    * hold the same curve at the first included position that has one, so only the first of them
    * adds an array. Each array has one slot per included index, holding the valid curve there or
    * null. Groups with no curve at any included index are skipped.
    */
   public ArrayList groupSeries(List indicesToInclude){

      ArrayList<Curve[]> seriesList = new ArrayList<Curve[]>();

      for (FitSeriesGroup d : (ArrayList<FitSeriesGroup>)groups) {

         int z;
         for (z = 0; z < indicesToInclude.size(); z++){
            if (d.getSeries((Integer)indicesToInclude.get(z)) != null){
               break;
            }
         }

         if (z == indicesToInclude.size()){ //skip
            continue;
         }

         Curve l0 = d.getSeries((Integer)indicesToInclude.get(z));

         boolean found = false;
         for (Curve[] ls : (ArrayList<Curve[]>)seriesList){

            if (l0.equals(ls[z])){
               found = true;
               break;
            }
         }

         if (!found) {
            Curve[] array = new Curve[indicesToInclude.size()];
            Curve l;
            for (int i = 0; i < indicesToInclude.size(); i++){
               l = d.getSeries((Integer)indicesToInclude.get(i));
               if (l != null && l.isValid()){
                  array[i] = l;
               }
            }

            seriesList.add(array);

         }
      }

      return seriesList;
   }

   /**
    * Each non-null curve's function receives this object both as curve listener and as item
    * listener.
    */
   private void subscribeToSeries(){
      for (FitSeriesGroup d : (ArrayList<FitSeriesGroup>)groups){
         for (Curve l : (List<Curve>)d.getSeriesList()){
            if (l != null) {
               l.getFunction().addListener((CurveListener) this);
               l.getFunction().addListener((Item) this);
            }
         }
      }
   }

   /**
    * For each group, writes the rows shared by xColumn and the column. A row gets the parameter
    * value only when its table index is in range, the curve exists and is valid, the table is not
    * excluded, and the function is valid and has that parameter; otherwise it gets NaN.
    */
   private void updateValues(){

      FitSeriesGroup d;
      int index;
      Column result, error;
      Curve series;
      ParametricCurve pc;
      double x;

      for (int j = 0; j < groups.size();  j++){
         d = (FitSeriesGroup)groups.get(j);

         result = d.getResultColumn();
         error = d.getErrorColumn();
         index = d.getIndex();

         if (canEval(result)){

            for (int row = 0; row < xColumn.getRowCount()
                    && row < result.getRowCount(); row++){

               int i = toIndex(xColumn.getValue(row));

               if (i >= 0 && i < tables.length){

                  series = d.getSeries(i);

                  if (series != null && series.isValid()){

                     pc = series.getFunction();

                     if (!excluded[i] && pc.isValid() && index < pc.getParamCount()){
                        x = pc.getParamValue(index);
                        result.getValueStore().set(row, x);
                     } else{
                        result.getValueStore().set(row, Double.NaN);
                     }
                  } else{
                     result.getValueStore().set(row, Double.NaN);
                  }

               } else{
                  result.getValueStore().set(row, Double.NaN);
               }
            }
         }

         if (canEval(error)){

            for (int row = 0; row < xColumn.getRowCount()
                    && row < error.getRowCount(); row++){

               int i = toIndex(xColumn.getValue(row));

               if (i >= 0 && i < tables.length){

                  series = d.getSeries(i);

                  if (series != null && series.isValid()){

                     pc = series.getFunction();

                     if (!excluded[i] && pc.isValid() && index < pc.getParamCount()){
                        x = pc.getParamUncertainty(index);
                        // Negative uncertainties are stored as NaN.
                        error.getValueStore().set(row, x >= 0 ? x : Double.NaN);
                     } else{
                        error.getValueStore().set(row, Double.NaN);
                     }

                  } else{
                     error.getValueStore().set(row, Double.NaN);
                  }

               } else{
                  error.getValueStore().set(row, Double.NaN);
               }
            }
         }
      }

      // Notifications go out only after every group is written, and only for columns that canEval
      // accepts.
      for (Object groupObj : groups){
         FitSeriesGroup group = (FitSeriesGroup)groupObj;

         Column resultColumn = group.getResultColumn();
         Column errorColumn = group.getErrorColumn();

         if (canEval(resultColumn)) resultColumn.fireStructureChanged();
         if (canEval(errorColumn)) errorColumn.fireStructureChanged();
      }

   }

   @Override
   protected void compute() {
      updateValues();
   }

   @Override
   public String getLabel() {
      return "Fit Series Summary";
   }

   @Override
   public void onCurveChanged(ParametricCurve pc) {
      onDataChanged();
   }

   @Override
   public void onCurveDetached(ParametricCurve pc) {
      //do nothing
   }

   public ArrayList getGroups() {
      return groups;
   }

   /**
    * For each included index, true when any group has a curve for that table.
    */
   public boolean[] hasData(List indicesToInclude){

      boolean[] ret = new boolean[indicesToInclude.size()];

      for (int j = 0; j < indicesToInclude.size(); j++) {
         ret[j] = false;
         for (FitSeriesGroup d : (ArrayList<FitSeriesGroup>)groups){
            if (d.getSeries((Integer)indicesToInclude.get(j)) != null){
               ret[j] = true;
               break;
            }
         }

      }

      return ret;

   }

   public boolean[] getExcluded() {
      return excluded;
   }

   /**
    * Returns the flags for the included indices in list order, so a repeated index repeats its
    * flag.
    */
   public boolean[] getExcludedFor(List indicesToInclude){

      boolean[] ret = new boolean[indicesToInclude.size()];

      for (int i = 0; i < indicesToInclude.size(); i++) {
         ret[i] = excluded[(Integer)indicesToInclude.get(i)];
      }

      return ret;

   }

   /**
    * Length of the excluded flags, which create also uses as the default x row count.
    */
   public int getColumnCount() {
      return excluded.length;
   }

   public int getGroupCount() {
      return groups.size();
   }

   public FitPlot[] getTables() {
      return tables;
   }

    @Override
    public void onDataChanged(Column column) {
      onDataChanged();
    }

    @Override
    public void onCellChanged(int row, Column column) {
      onDataChanged();
    }

    @Override
    public void onStructureChanged(Column column) {
      onDataChanged();
    }

    /**
     * Formula changes on xColumn cause no recomputation.
     */
    @Override
    public void onFormulaChanged(Column column) {
    }

    @Override
    public ComputedTable copy() {
       throw new RuntimeException("Cannot create FitSummaryEvaluator");
    }

    @Override
    protected void defineMappings() {

    }

}
