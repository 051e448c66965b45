/*
 * Forwards a button press to the shift controller's delete of the selected curves, as the other
 * delete listener also does.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerUpdateListener implements ActionListener {
  final ShiftController owner;

  OwnerUpdateListener(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.deleteSelectedCurves();
  }
}
