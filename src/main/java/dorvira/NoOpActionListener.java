/*
 * Action listener that ignores every event, so its actionPerformed method does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // No operation
    }

}
