/*
 * Forwards a button press to the shift controller so that it moves its curves up, the same action
 * Alt+Up runs in the table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerShowListener implements ActionListener {
  final ShiftController owner;

  OwnerShowListener(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.moveCurvesUp();
  }
}
