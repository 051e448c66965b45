/*
 * Zooms in on the controller currently held by the main window's document toolbar; when there is
 * no controller, the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction2 extends AbstractAction {
    final MainWindow owner;

    RunAction2(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Controller c = owner.documentToolBar.getDocument();
        if (c != null) {
            c.zoomIn();
        }
    }
}
