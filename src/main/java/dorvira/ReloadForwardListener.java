/*
 * Reapplies the owner's plot appearance settings whenever an action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadForwardListener implements ActionListener {

    final PreferencesDialog owner;

    ReloadForwardListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyPlotAppearance();
    }
}
