/*
 * Stores the major ticks checkbox state as "true" or "false" under "legend_major_ticks" in the
 * figure settings through an executed PropertyEdit, then has the panel update its enabled states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the major checkbox being pressed.
 */
class LegendMajorTicksListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendMajorTicksListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks",
                Boolean.toString(legendPanel.majorTicksBox.isSelected()),
                "Changing Color Map Legend Style")).execute();
        legendPanel.updateEnabledStates();
    }
}
