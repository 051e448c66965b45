/*
 * Removes the formulas from the edit target, which must be a GraphWorkspace, then refreshes the
 * toolbar's selection state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAndRefreshListener implements ActionListener {
   final ObjectToolBar owner;
   ClearAndRefreshListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      ((GraphWorkspace) owner.editTarget).removeFormulas();
      owner.refreshSelection();
   }

}
