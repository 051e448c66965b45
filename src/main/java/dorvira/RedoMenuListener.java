package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoMenuListener implements ActionListener {
    final FitController owner;
    RedoMenuListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.setIntervalsToVisible();
            }
}
