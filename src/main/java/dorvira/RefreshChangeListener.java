/*
 * Applies the owner's autosave settings on every state change, without refreshing the autosave
 * controls.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshChangeListener implements ChangeListener {

    final PreferencesDialog owner;

    RefreshChangeListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyAutosave();
    }
}
