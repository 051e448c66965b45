/*
 * Reapplies the owner's typography with the flag set to true whenever an action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableActionListener implements ActionListener {

    final PreferencesDialog owner;

    EnableActionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyTypography(true);
    }
}
