/*
 * Asks the window to close by calling tryClose(true); what the flag means is decided inside
 * MainWindow.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {

    final MainWindow window;

    RefreshListener2(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.tryClose(true);
    }

}
