package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.TransferHandler;

/**
 * Copy action.
 */
class CopyAction extends AbstractAction {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new action for the main window.
     */
    CopyAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    /**
     * Forwards the copy command to the focus dispatcher.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        FocusDispatcher.getInstance().actionPerformed(
                new ActionEvent(window, ActionEvent.ACTION_PERFORMED, (String) TransferHandler.getCopyAction().getValue(Action.NAME)));
    }
}
