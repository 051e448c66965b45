/*
 * Zooms out on the controller currently held by the main window's document toolbar; when there is
 * no controller, the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AltRunAction extends AbstractAction {
    final MainWindow owner;

    AltRunAction(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Controller c = owner.documentToolBar.getDocument();
        if (c != null) {
            c.zoomOut();
        }
    }
}
