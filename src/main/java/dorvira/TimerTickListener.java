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
        // respect paused setting
        if (!owner.paused) {
            owner.refreshPreview();
        }
    }
}
