/*
 * Stores the border checkbox state as "true" or "false" under "legend_line" in the figure settings
 * through an executed PropertyEdit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the border checkbox being pressed.
 */
class LegendLineListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendLineListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_line",
                Boolean.toString(legendPanel.borderBox.isSelected()),
                "Changing Color Map Legend Style")).execute();
        // Follows the executed edit on every click, so the panel's enabled-state update comes
        // after the new flag is written.
        legendPanel.updateEnabledStates();
    }
}
