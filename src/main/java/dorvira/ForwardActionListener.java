/*
 * Reapplies the owner's number format settings whenever an action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListener implements ActionListener {

    final PreferencesDialog owner;

    ForwardActionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyNumberFormat();
    }
}
