/*
 * Forwards a button press to the shift controller's delete of the selected curves, the same action
 * the Delete and Backspace keys run.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerRefreshListener implements ActionListener {
  final ShiftController owner;

  OwnerRefreshListener(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.deleteSelectedCurves();
  }
}
