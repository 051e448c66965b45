/*
 * On every action event, writes the step field's value into the figure's
 * "legend_major_ticks_manual_step_value" setting as a Double.toString string, with no comparison
 * against the stored value.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the step value.*/
class LegendManualStepValueListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendManualStepValueListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_manual_step_value",
                Double.toString(legendPanel.manualStepField.getValue()),
                "Changing Color Map Legend Style")).execute();
    }
}
