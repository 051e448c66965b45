/*
 * Opens the formula editor on the edit target with the field's text. It passes null when that text
 * equals the selected formulas' common formula without line breaks. changeSuppressed is raised
 * around the call so FocusLostListener doesn't apply the formula while focus moves.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSelectListener implements ActionListener {
   final ObjectToolBar owner;
   FontSelectListener(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      String text = owner.formulaEditor.getText();
      String formula = FormulaDialog.commonFormula(owner.selectedFormulas);
      if ((formula != null) && text.equals(ObjectToolBar.stripLineBreaks(formula))) {
         text = null;
      }
      owner.changeSuppressed = true;
      ((GraphWorkspace) owner.editTarget).openFormulaEditor(text);
      owner.changeSuppressed = false;
   }

}
