package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoMenuListener implements ActionListener {
    final FitController owner;
    UndoMenuListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.resetIntervalsToFull();
            }
}
