/*
 * On any action event, has the toolbar recompute its formula buttons; no property is written.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener3 implements ActionListener {
    final ObjectToolBar owner;

    RefreshListener3(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.updateFormulaButtons();
    }
}
