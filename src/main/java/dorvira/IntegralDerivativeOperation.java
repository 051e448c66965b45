/*
 * Computes either the integral or the derivative of Y over X, chosen by the name the instance was
 * built with. The names Integral and Derivative pick the calculation, and any other name only
 * sizes the output.
 */
package dorvira;

public class IntegralDerivativeOperation extends ComputedTable {

  public IntegralDerivativeOperation(String name) {
    super(name);
  }

  @Override
  protected void defineDefaults() {
  }

  @Override
  protected void defineInputs(OperationSpec spec) {
    spec.addInput("inX", "X Data");
    spec.addInput("inY", "Y Data");
  }

  @Override
  protected void defineOutputs(OperationSpec spec) {
    spec.addOutput("out", getName());
  }

  @Override
  protected void defineLinks(OperationSpec spec) {
    spec.addOption("data", "inX", "inY", "Data");
  }

  @Override
  protected void defineVariants() {
    addVariant(getName());
  }

  @Override
  protected void compute() {
    Column inX = getData("inX");
    Column inY = getData("inY");
    Column out = getData("out");

    // The output gets as many rows as the Y input before the chosen routine fills it.
    fillFrom(out, inY.getRowCount());
    if ("Integral".equals(getName())) {
      Calculus.integrate(inX, inY, out);
    } else if ("Derivative".equals(getName())) {
      Calculus.computeSlopes(inX, inY, out);
    }
    clearInvalid();
  }

  @Override
  protected void defineMappings() {
    addOutputLink(getName(), "inX", "out", "data", getName());
  }

  @Override
  protected void loadColumnValues() {
    super.loadColumnValues();
    // The output is named after the Y column plus the operation, so Signal becomes Signal
    // Integral.
    getData("out").setName(getData("inY").getDisplayName() + " " + getName());
  }

  @Override
  public ComputedTable copy() {
    return new IntegralDerivativeOperation(getName());
  }

}
