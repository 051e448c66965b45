/*
 * Redraws the preview on a parameter change, keeping the current view because previewDone is
 * unchanged.
 */
package dorvira;

class ParameterChangeListener implements ChangeListener2 {
  final ResultsDialog dialog;

  ParameterChangeListener(ResultsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onChange() {
    dialog.refreshPreview();
  }
}
