/*
 * Applies the pending formula, then has the edit target, cast to GraphWorkspace, run
 * appendColumns.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewAction3 implements ActionListener {
   final ObjectToolBar owner;
   ResetViewAction3(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.applyFormula();
      ((GraphWorkspace) owner.editTarget).appendColumns();
   }

}
