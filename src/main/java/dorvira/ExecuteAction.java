/*
 * Swing action that calls redo() on the window's settings object, which the Edit menu reads
 * through canRedo and peekRedo.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {

    final MainWindow window;

    ExecuteAction(MainWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.getSettings().redo();
    }

}
