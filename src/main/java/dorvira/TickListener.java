/*
 * Re-sorts the owner's file list on each action, without the updating guard that the timer tick
 * listener checks.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Nested listener class */
class TickListener implements ActionListener {

    final WindowHelper owner;

    TickListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sortFiles();
    }
}
