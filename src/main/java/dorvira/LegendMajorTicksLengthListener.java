/*
 * Pushes the major tick length combo value into the figure's "legend_major_ticks_length" setting
 * when it differs from the PlotStyle passed in.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the major tick length value.*/
class LegendMajorTicksLengthListener implements ActionListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMajorTicksLengthListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent e) {
        // This is an exact double comparison: a combo value of 2.0 against a stored 2.0 issues no
        // edit, while 2.5 issues one.
        if (legendPanel.majorLengthCombo.getValue() != preferences.getDouble("legend_major_ticks_length")) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_length",
                    Double.toString(legendPanel.majorLengthCombo.getValue()),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
