/*
 * Stores the first-tick checkbox state as "true" or "false" under
 * "legend_major_ticks_manual_first_tick" in the figure settings through an executed PropertyEdit.
 * The panel then updates its enabled states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the first tick checkbox being pressed.
 */
class LegendManualFirstTickListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendManualFirstTickListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_manual_first_tick",
                Boolean.toString(legendPanel.setFirstTickBox.isSelected()),
                "Changing Color Map Legend Style")).execute();
        legendPanel.updateEnabledStates();
    }
}
