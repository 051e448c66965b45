/*
 * Applies the pending formula, sets the workspace's auto-recalculation from the toggle button,
 * then updates the toolbar controls to match.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowGridListener implements ActionListener {
   final ObjectToolBar owner;
   ShowGridListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.applyFormula();
      ((GraphWorkspace) owner.editTarget).setAutoRecalculate(owner.autoRecalcToggle.isSelected());
      owner.refreshFormulaFields();
   }

}
