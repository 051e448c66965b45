/*
 * Action listener that, on any action event, tells its owning drawing canvas to commit the text
 * edit in progress.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRefreshListener implements ActionListener {
    final DrawingCanvas owner;

    ActionRefreshListener(DrawingCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.commitTextEdit();
    }
}
