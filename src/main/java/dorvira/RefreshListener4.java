/*
 * Each action event makes the toolbar apply its current formula.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener4 implements ActionListener {
   final ObjectToolBar owner;
   RefreshListener4(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.applyFormula();
   }

}
