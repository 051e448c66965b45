/*
 * Stores whether the manual step radio button is selected under "legend_major_ticks_manual_step"
 * in the figure settings. The edit is executed before the panel updates its enabled states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the manual step radio button being clicked.
 */
class LegendManualStepFlagListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendManualStepFlagListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_manual_step",
                Boolean.toString(legendPanel.manualStepRadio.isSelected()),
                "Changing Color Map Legend Style")).execute();
        legendPanel.updateEnabledStates();
    }
}
