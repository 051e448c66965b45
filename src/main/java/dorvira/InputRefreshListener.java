/*
 * Reacts to input changes by rereading the inputs and forcing a freshly refitted preview.
 */
package dorvira;

class InputRefreshListener implements ValueListener {
  final ResultsDialog dialog;

  InputRefreshListener(ResultsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onValue() {
    dialog.refreshInputs();
    dialog.previewDone = false;
    dialog.refreshPreview();
  }
}
