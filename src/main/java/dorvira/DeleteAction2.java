/*
 * Resets the zoom of the controller currently held by the document toolbar; when there is no
 * controller, the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction2 extends AbstractAction {
    final MainWindow owner;

    DeleteAction2(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Controller c = owner.documentToolBar.getDocument();
        if (c != null) {
            c.resetZoom();
        }
    }
}
