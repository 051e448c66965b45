/*
 * Calls createFigure with argument 0 on the active document when it is a GraphWorkspace. It is
 * ignored for any other document or when none is active.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener2 implements ActionListener {

    final MainWindow window;

    ResetViewListener2(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            ((GraphWorkspace)window.activeDocument).createFigure(0);
        }
    }

}
