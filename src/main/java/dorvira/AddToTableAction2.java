/*
 * Swing action that turns the owner's baseline combo box choice into a new table column by passing
 * the selected index to addFitCurve.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class AddToTableAction2 extends AbstractAction {

    final FitPlotPanel owner;

    AddToTableAction2(FitPlotPanel owner, String name) {
        super(name);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addFitCurve(owner.baselineCombo.getSelectedIndex());
    }
}
