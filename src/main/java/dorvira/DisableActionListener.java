/*
 * Reapplies the owner's typography with the flag set to false whenever an action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener {

    final PreferencesDialog owner;

    DisableActionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyTypography(false);
    }
}
