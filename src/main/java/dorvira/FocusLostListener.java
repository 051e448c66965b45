/*
 * Applies the formula when the field loses focus, except while changeSuppressed is set, as it is
 * during FontSelectListener's editor call.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostListener extends FocusAdapter {
   final ObjectToolBar owner;
   FocusLostListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void focusLost(FocusEvent event) {
      if (!owner.changeSuppressed) {
         owner.applyFormula();
      }
   }

}
