/*
 * Closes the owning preferences dialog on an action, hiding it first and then disposing its window
 * resources.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseWindowListener implements ActionListener {

    final PreferencesDialog owner;

    CloseWindowListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        owner.dispose();
    }
}
