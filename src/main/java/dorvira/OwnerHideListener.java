/*
 * Forwards a button press to the shift controller so that it moves its curves down, the same
 * action Alt+Down runs in the table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerHideListener implements ActionListener {
  final ShiftController owner;

  OwnerHideListener(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.moveCurvesDown();
  }
}
