/*
 * Applies the owner's autosave settings on each action and then refreshes its autosave controls,
 * in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    final PreferencesDialog owner;

    RefreshActionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyAutosave();
        
        owner.updateAutosaveControls();
    }
}
