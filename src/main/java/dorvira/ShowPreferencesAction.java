/*
 * Swing action whose only job is to call the owner window's showPreferences method when it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPreferencesAction extends AbstractAction {

    final MainWindow owner;

    ShowPreferencesAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showPreferences();
    }
}
