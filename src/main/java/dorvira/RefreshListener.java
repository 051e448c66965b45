package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fired by the timer after typing in the pattern: rebuilds the values from the file names. */
class RefreshListener implements ActionListener {
    final WindowHelper owner;

    RefreshListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.rebuildValues();
    }
}
