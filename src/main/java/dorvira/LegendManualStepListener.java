/*
 * Drives the same "legend_major_ticks_manual_step" key from the approximate-number radio button,
 * storing the negation of that button's state. Selecting it writes "false", and the panel then
 * updates its enabled states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the approximate number radio button being clicked.
 */
class LegendManualStepListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendManualStepListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_manual_step",
                Boolean.toString(!legendPanel.approxNumberRadio.isSelected()),
                "Changing Color Map Legend Style")).execute();
        legendPanel.updateEnabledStates();
    }
}
