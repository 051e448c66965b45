/*
 * Sets the X and Y shift of every curve on the selected axes back to zero as one compound edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class ResetShiftsListener implements ActionListener {
  final Figure owner;
  final ShiftController owner2;

  ResetShiftsListener(ShiftController owner2, Figure owner) {
    this.owner2 = owner2;
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // With no curves the handler does nothing, so no empty edit is executed; three curves give an
    // edit of six property changes run together.
    if (owner.getComponents(owner2.selectedAxes).size() > 0) {
      CompoundEdit edit = new CompoundEdit("Reset Shifts");
      for (CurveSeries item : (List<CurveSeries>) owner.getComponents(owner2.selectedAxes)) {
        edit.add(new PropertyEdit(item.getSettings(), "xshift", "0.0"));
        edit.add(new PropertyEdit(item.getSettings(), "yshift", "0.0"));
      }
      edit.execute();
    }
  }
}
