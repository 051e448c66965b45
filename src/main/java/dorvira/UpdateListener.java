package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Get values from file names": enables the pattern controls and rebuilds the values. */
class UpdateListener implements ActionListener {
    final WindowHelper owner;

    UpdateListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.updateFileNameControls();
        owner.rebuildValues();
    }
}
