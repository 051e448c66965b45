/*
 * Copies the active document's model to the clipboard as an image, but only when the active
 * document is a `ControllerPanel`; otherwise the action does nothing.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTaskAction extends AbstractAction {
    final MainWindow owner;

    RunTaskAction(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeDocument instanceof ControllerPanel) {
            // A wait cursor is shown during the copy and restored to the default afterwards.
            owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ImageClipboard.copyImage(((ControllerPanel) owner.activeDocument).getModel());
            owner.frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
