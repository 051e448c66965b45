package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener implements ActionListener {
    final FitController owner;
    ResetViewListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.getCanvas().deleteSelection();
            }
}
