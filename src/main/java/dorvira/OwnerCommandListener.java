/*
 * Forwards a button press to the shift controller so that it opens its curve properties view.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerCommandListener implements ActionListener {
  final ShiftController owner;

  OwnerCommandListener(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.openCurveProperties();
  }
}
