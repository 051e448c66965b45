package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener3 implements ActionListener {
    final FitController owner;
    RepaintListener3(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.updateCurveSelection();
            }
}
