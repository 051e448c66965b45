/*
 * Removes the formulas from the active document when it is a GraphWorkspace. Other document types,
 * or no document, are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadDataListener implements ActionListener {

    final MainWindow window;

    ReloadDataListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace)window.activeDocument).removeFormulas();
        }
    }

}
