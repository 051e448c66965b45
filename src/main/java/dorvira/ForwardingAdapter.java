package dorvira;

/**
 * This adapter forwards compilation error reports
 * to the formula dialog.
 */
class ForwardingAdapter extends ErrorReporter {
    /**
     * The formula dialog this one was created by.
     */
    final FormulaDialog owner;

    /**
     * Constructor, storing the owner formula dialog.
     * @param formulaDialog	Reference to the owner formula dialog, used in the overriden report method.
     */
    ForwardingAdapter(FormulaDialog formulaDialog) {
        super();
        owner = formulaDialog;
    }

    /**
     * This method calls the one in the dialog object with the parameters
     * of the reported error.
     */
    public void report(String errorMessage, int startIndex, int endIndex, boolean errorInOverlay) {
        owner.showMessage(errorMessage, startIndex, endIndex, errorInOverlay);
    }
}
