/*
 * Hides and disposes the dialog without applying changes; dispose still saves the current checkbox
 * choices.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener3 implements ActionListener {
  final ResultsDialog dialog;

  CloseButtonListener3(ResultsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
