package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoListener2 implements ActionListener {
    final FitController owner;
    RedoListener2(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.setIntervalsToVisible();
            }
}
