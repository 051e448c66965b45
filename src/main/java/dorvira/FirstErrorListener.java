/*
 * Keeps only the first error reported into its FormulaApplier and ignores later errors.
 */
package dorvira;

class FirstErrorListener implements ErrorCallback {  
  final FormulaApplier owner;

  FirstErrorListener(FormulaApplier owner) {
    this.owner = owner;
  }
  
  @Override
  public void onError(ParseException2 x) {
    if (owner.firstError == null) {
      owner.firstError = x;
    }
  } 
}
