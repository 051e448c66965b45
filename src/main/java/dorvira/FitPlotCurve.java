/*
 * Keeps an output column filled with a fitted curve evaluated at the x values of its plot's data
 * series. The constructor subscribes to the plot, its data series and the curve, and each change
 * notification calls onDataChanged so the output can be recomputed.
 */
package dorvira;

public class FitPlotCurve extends FunctionTable implements CurveListener, DataSeriesListener{

   private final Curve series;

   /**
    * Delegates to the one-argument constructor for the subscriptions, then binds the given column
    * as output "out".
    */
   public FitPlotCurve(Curve series, Column out){
      this(series);
      getSpec().setOutputData("out", out);
   }

   public FitPlotCurve(Curve series){
      super("FitPlotCurve");

      this.series = series;
      ParametricCurve pc = series.getFunction();

      pc.getGraph().addListener(this);
      pc.getGraph().getDataSpec().addListener((DataSeriesListener) this);
      pc.addListener((CurveListener) this);

   }

   @Override
   protected void compute() {
      ParametricCurve pc = series.getFunction();
      Column out = getData("out");
      ColumnPair ds = pc.getGraph().getDataSpec();

      // Only rows present in both the output column and the data series are written; extra output
      // rows keep their old values.
      int n = Math.min(out.getRowCount(), ds.getPointCount());
      DoubleList values = out.getValueStore();

      for (int i = 0; i < n; i++){
         values.set(i, pc.evaluate(ds.getXValue(i)));
      }

      out.fireStructureChanged();
   }

   public Curve getSeries() {
      return series;
   }

   @Override
   public FitPlot getResultSpec() {
      return series.getFunction().getGraph();
   }

   @Override
   public ComputedTable copy() {
      throw new RuntimeException("Cannot create FitPlotCurveEvaluator");
   }

   @Override
   protected void defineDefaults() {}

   @Override
   protected void defineInputs(OperationSpec spec) {}

   @Override
   protected void defineOutputs(OperationSpec spec) {
      spec.addOutput("out", "Result");
   }

   @Override
   protected void defineLinks(OperationSpec spec) {}

   @Override
   protected void defineVariants() {}

   @Override
   protected void defineMappings() {}

   @Override
   public void onSeriesDataChanged(ColumnPair ds) {
      onDataChanged();
   }

   @Override
   public void onSeriesParamsChanged(ColumnPair ds) {
      onDataChanged();
   }

   @Override
   public void onCurveChanged(ParametricCurve pc) {
      onDataChanged();
   }

   /**
    * Detaching a curve triggers no recomputation.
    */
   @Override
   public void onCurveDetached(ParametricCurve pc) {}

   @Override
   public String getLabel() {
      return series.getLabel3().toString();
   }

}
