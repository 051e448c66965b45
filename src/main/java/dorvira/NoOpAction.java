/*
 * Action with an empty handler body, so triggering it has no effect.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
   final ObjectToolBar owner;
   NoOpAction(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }

}
