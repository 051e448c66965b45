/*
 * Swing action that copies the active document's model to the system clipboard and shows a wait
 * cursor on the owner's frame while doing so.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportAction extends AbstractAction {

    final MainWindow owner;

    ExportAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // For any other kind of document, or when no document is active, the action does nothing.
        if (owner.activeDocument instanceof ControllerPanel) {
            owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            GraphicsClipboardTransferable.copyToClipboard(((ControllerPanel) owner.activeDocument).getModel());
            owner.frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
