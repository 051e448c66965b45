/*
 * Applies the pending formula first, then calls editFormula on the edit target, which must be a
 * GraphWorkspace.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshVisualizeAction extends AbstractAction {
   final ObjectToolBar owner;
   RefreshVisualizeAction(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.applyFormula();
      ((GraphWorkspace) owner.editTarget).editFormula();
   }

}
