package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Nested listener class */
class TimerTickListener implements ActionListener {

    final WindowHelper owner;

    TimerTickListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // not while the sort combo is refilled
        if (!owner.updatingColumnBox) {
            owner.sortFiles();
        }
    }
}
