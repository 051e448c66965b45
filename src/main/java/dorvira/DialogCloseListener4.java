/*
 * Closes the shift controller window when its button is pressed, hiding it first and then
 * releasing it with dispose.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener4 implements ActionListener {
  final ShiftController owner;

  DialogCloseListener4(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    owner.dispose();
  }
}
