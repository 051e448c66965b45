/*
 * Sends a paste request to the shared `FocusDispatcher` rather than to a fixed component.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.TransferHandler;

class PasteAction extends AbstractAction {
    final MainWindow owner;

    PasteAction(MainWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        FocusDispatcher fd = FocusDispatcher.getInstance();
        Action pasteAction = TransferHandler.getPasteAction();
        // The event's command is the name of Swing's standard paste action from `TransferHandler`,
        // the event source is the main window, and the event id is 1001.
        fd.actionPerformed(new ActionEvent(owner, 1001, (String) pasteAction.getValue(Action.NAME)));
    }
}
