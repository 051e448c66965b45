/*
 * Stores the minor ticks checkbox state as "true" or "false" under "legend_minor_ticks" in the
 * figure settings through an executed PropertyEdit, then has the panel update its enabled states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the minor checkbox being pressed.
 */
class LegendMinorTicksListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendMinorTicksListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_minor_ticks",
                Boolean.toString(legendPanel.minorTicksBox.isSelected()),
                "Changing Color Map Legend Style")).execute();
        legendPanel.updateEnabledStates();
    }
}
