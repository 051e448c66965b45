/*
 * Window listener that sends a frame close request either to an open print preview or to the
 * owner's close-window action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener5 extends WindowAdapter {

    final MainWindow owner;

    WindowCloseListener5(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (owner.frame.getContentPane() instanceof PrintPreviewPanel) ((PrintPreviewPanel) owner.frame.getContentPane()).close();
        else {
            // If the close action is disabled, nothing is done; the synthetic event uses id 0 and
            // the command Close.
            if (owner.closeWindowAction.isEnabled()) owner.closeWindowAction.actionPerformed(new ActionEvent(owner, 0, "Close"));

        }
    }
}
