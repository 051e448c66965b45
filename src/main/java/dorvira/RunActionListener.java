/*
 * Action listener that resets the session of its owning text history on every action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {
    final TextHistory owner;

    RunActionListener(TextHistory owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.resetSession();
    }
}
