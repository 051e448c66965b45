/*
 * Runs Swing's shared paste action with the curve table as the event source. The clipboard is then
 * imported through the table's own transfer handler rather than through whichever component has
 * focus.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.TransferHandler;

class PasteActionListener2 implements ActionListener {
  final ShiftController owner;

  PasteActionListener2(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Action pasteAction = TransferHandler.getPasteAction();
    pasteAction.actionPerformed(new ActionEvent(owner.curveTable, 0, "paste"));
  }
}
