/*
 * Asks the window's project tree to create a new figure in the selected item; this listener does
 * no selection check of its own.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlushListener implements ActionListener {

    final MainWindow window;

    FlushListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.projectTree.newFigureInSelected();
    }

}
