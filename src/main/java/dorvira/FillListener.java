/*
 * Mirrors the fill checkbox into the fill property as "true" or "false" and schedules a refresh,
 * ignoring events raised while the toolbar updates its own controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillListener implements ActionListener {
    final ObjectToolBar owner;

    FillListener(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if(owner.updatingUi) return;
        owner.setProperty("fill", Boolean.toString(owner.fillCheck.isSelected()));
        owner.scheduleRefresh();
    }
}
