/*
 * ActionListener that ignores every event; it can be installed wherever a listener object is
 * required but no response is wanted.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener implements ActionListener {
    final MainWindow owner;

    EmptyActionListener(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // do nothing
    }
}
