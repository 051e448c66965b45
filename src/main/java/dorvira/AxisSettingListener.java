package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AxisSettingListener implements ActionListener {
    final FitController owner;
    AxisSettingListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.fitPlot.setSmallestValue(owner.smallestSpinner.getNumber());
            }
}
