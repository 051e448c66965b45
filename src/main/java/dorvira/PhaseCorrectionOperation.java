/*
 * Applies a phase correction to complex data given as real and imaginary columns. The phase is a
 * constant plus a slope times the sampling value. Each output pair is the input rotated by that
 * angle, and the outputs take the length of the shortest of the three inputs.
 */
package dorvira;

public class PhaseCorrectionOperation extends ComputedTable {

  public PhaseCorrectionOperation() {
    super("Phase Correction");
  }

  @Override
  public ComputedTable copy() {
    return new PhaseCorrectionOperation();
  }

  @Override
  protected void defineDefaults() {
    // Both phases default to 0, which leaves the data unchanged. Math.cos and Math.sin treat them
    // as radians.
    addStringProperty("const_phase", Double.toString(0.0));
    addStringProperty("linear_phase", Double.toString(0.0));
  }

  @Override
  protected void defineInputs(OperationSpec spec) {
    spec.addInput("inSampl", "Sampling");
    spec.addInput("inRe", "Real");
    spec.addInput("inIm", "Imaginary");
  }

  @Override
  protected void defineOutputs(OperationSpec spec) {
    spec.addOutput("outRe", "Phased Real");
    spec.addOutput("outIm", "Phased Imaginary");
  }

  @Override
  protected void defineLinks(OperationSpec spec) {
    spec.addOption("re", "inSampl", "inRe", "Real");
    spec.addOption("im", "inSampl", "inIm", "Imaginary");
  }

  @Override
  protected void defineVariants() {
    addVariant("Phase Correction");
  }

  @Override
  protected void defineMappings() {
    addOutputLink("Phase Correction", "inSampl", "outRe", "re", "");
    addOutputLink("Phase Correction", "inSampl", "outIm", "im", "");
  }

  @Override
  protected void compute() {
    Column sampling = getData("inSampl");
    Column re = getData("inRe");
    Column im = getData("inIm");
    Column outRe = getData("outRe");
    Column outIm = getData("outIm");
    double p = getDoubleProperty("const_phase");
    double ltp = getDoubleProperty("linear_phase");
    // Rows exist only up to the shortest input, so inputs of 100, 80 and 90 rows give 80.
    int n = Math.min(Math.min(re.getRowCount(), im.getRowCount()), sampling.getRowCount());

    fillFrom(outRe, n);
    fillFrom(outIm, n);

    for (int i = 0; i < n; i++) {
      // Example: const_phase 0.5 and linear_phase 0.1 at sampling value 10 give a phase of 1.5.
      double p1 = p + ltp * sampling.getValue(i);
      double cosp1 = Math.cos(p1);
      double sinp1 = Math.sin(p1);

      // Equal to multiplying re + i*im by cos p1 - i*sin p1. With p1 = pi/2, the point (1, 0)
      // becomes (0, -1).
      double re1 = cosp1 * re.getValue(i) + sinp1 * im.getValue(i);
      double im1 = -sinp1 * re.getValue(i) + cosp1 * im.getValue(i);

      outRe.setValueQuietly(i, re1);
      outIm.setValueQuietly(i, im1);
    }
    clearInvalid();
  }

  @Override
  public boolean hasMultipleOutputs() {
    return false;
  }

}
