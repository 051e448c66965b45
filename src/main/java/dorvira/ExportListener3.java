/*
 * Clears the cells of the active document when it is a GraphWorkspace. Any other document type, or
 * no document, is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener3 implements ActionListener {

    final MainWindow window;

    ExportListener3(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace)window.activeDocument).clearCells();
        }
    }

}
