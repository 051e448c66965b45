/*
 * Swing action that calls undo() on the window's settings object, the same object the Edit menu
 * reads for canUndo and getTop.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {

    final MainWindow window;

    DeleteAction(MainWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.getSettings().undo();
    }

}
