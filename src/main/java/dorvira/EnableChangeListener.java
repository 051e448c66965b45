/*
 * Reapplies the owner's typography with the flag set to true each time the watched component
 * reports a state change.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableChangeListener implements ChangeListener {

    final PreferencesDialog owner;

    EnableChangeListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyTypography(true);
    }
}
