/*
 * Refreshes the toolbar controls, then returns keyboard focus to the owner's editTarget component.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshFocusAction extends AbstractAction {
   final ObjectToolBar owner;
   RefreshFocusAction(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.refreshFormulaFields();
      owner.editTarget.requestFocusInWindow();
   }

}
