/*
 * Swing action that makes the owner's controller desktop visible by passing true to
 * setDesktopVisible each time it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowAction extends AbstractAction {

    final MainWindow owner;

    ShowAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.getController().setDesktopVisible(true);
    }
}
