/*
 * Pushes the major tick width combo value into the figure's "legend_major_ticks_width" setting
 * when it differs from the PlotStyle passed in.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the major tick width value.*/
class LegendMajorTicksWidthListener implements ActionListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMajorTicksWidthListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent e) {
        // This is an exact double comparison: a combo value of 1.0 against a stored 1.0 issues no
        // edit, while 1.5 issues one.
        if (legendPanel.majorWidthCombo.getValue() != preferences.getDouble("legend_major_ticks_width")) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_width",
                    Double.toString(legendPanel.majorWidthCombo.getValue()),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
