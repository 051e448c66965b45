/*
 * Pushes the minor tick width combo value into the figure's "legend_minor_ticks_width" setting
 * when it differs from the PlotStyle passed in.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the minor tick width value.*/
class LegendMinorTicksWidthListener implements ActionListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMinorTicksWidthListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent e) {
        // This is an exact double comparison: a combo value of 0.5 against a stored 0.5 issues no
        // edit, while 0.75 issues one.
        if (legendPanel.minorWidthCombo.getValue() != preferences.getDouble("legend_minor_ticks_width")) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_minor_ticks_width",
                    Double.toString(legendPanel.minorWidthCombo.getValue()),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
