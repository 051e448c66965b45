/*
 * Pushes the minor tick length combo value into the figure's "legend_minor_ticks_length" setting
 * when it differs from the PlotStyle passed in.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the minor tick length value.*/
class LegendMinorTicksLengthListener implements ActionListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMinorTicksLengthListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent e) {
        // This is an exact double comparison: a combo value of 1.0 against a stored 1.0 issues no
        // edit, while 1.25 issues one.
        if (legendPanel.minorLengthCombo.getValue() != preferences.getDouble("legend_minor_ticks_length")) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_minor_ticks_length",
                    Double.toString(legendPanel.minorLengthCombo.getValue()),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
