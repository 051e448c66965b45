/*
 * Swing action that forwards each activation to the owner window's showImagePreview method and
 * leaves the event unused.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowImagePreviewAction extends AbstractAction {

    final MainWindow owner;

    ShowImagePreviewAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showImagePreview();
    }
}
