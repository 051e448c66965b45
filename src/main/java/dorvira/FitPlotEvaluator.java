/*
 * Fills one output column from a fit plot, with the operation name choosing what is computed: the
 * summed baseline curves, the y data, or the residual of y against the fit sum curve. It listens
 * to the plot, its data series and the sum curve, and each change calls onDataChanged. Names other
 * than these three leave the values untouched.
 */
package dorvira;

import java.util.List;

public class FitPlotEvaluator extends FunctionTable implements CurveListener, DataSeriesListener{

   private final FitPlot plot;

   public FitPlotEvaluator(FitPlot plot, String code, Column out){
      this(plot, code);
      getSpec().setOutputData("out", out);
   }

   public FitPlotEvaluator(FitPlot plot, String code){
      super(code);

      this.plot = plot;
      plot.addListener(this);
      plot.getDataSpec().addListener((DataSeriesListener) this);
      plot.getFitSumSeries().addListener((CurveListener) this);
   }

   @Override
   protected void compute() {
      Column out = getData("out");
      ColumnPair ds = plot.getDataSpec();

      // Writes are limited to rows present in both the output column and the data series.
      int n = Math.min(out.getRowCount(), ds.getPointCount());
      DoubleList values = out.getValueStore();

      // The baseline at each x is the sum of all curves returned by getActiveCurves, so two curves
      // giving 1.5 and 0.5 yield 2.0; with no curves it is 0.
      if ("FitPlotBaseline".equals(getName())){
         List<Curve> inactiveSeries = plot.getActiveCurves();
         for(int i = 0; i < n; i++){

            double baseline = 0.0;
            for (Curve c : inactiveSeries){
               baseline += c.getFunction().evaluate(ds.getXValue(i));
            }

            values.set(i, baseline);
         }
      }

      // This chain runs after the baseline check; since the names differ, at most one branch
      // writes.
      if ("FitPlotYBaselineCorrected".equals(getName())){
         for (int i = 0; i < n; i++){
            values.set(i, ds.getYValue(i));
         }
      } else if ("FitPlotResidual".equals(getName())){
         RawCurve sumCurve = plot.getFitSumSeries();
         for (int i = 0; i < n; i++){
            values.set(i, ds.getYValue(i) - sumCurve.evaluate(ds.getXValue(i)));
         }
      }

      // Listeners are notified even when the name matched no branch.
      out.fireStructureChanged();
   }

   @Override
   public FitPlot getResultSpec() {
      return plot;
   }

   @Override
   public ComputedTable copy() {
      throw new RuntimeException("Cannot create FitPlotEvaluator");
   }

   @Override
   protected void defineDefaults() {}

   @Override
   protected void defineInputs(OperationSpec spec) {
   }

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

   @Override
   public void onCurveDetached(ParametricCurve pc) {}

   /**
    * Maps the three handled names to display labels and returns any other name unchanged.
    */
   @Override
   public String getLabel() {
      switch (getName()){
         case "FitPlotBaseline":
            return "Baseline";
         case "FitPlotYBaselineCorrected":
            return "Y with baseline corrected";
         case "FitPlotResidual":
            return "Residual";
         default:
            return getName();
      }
   }


}
