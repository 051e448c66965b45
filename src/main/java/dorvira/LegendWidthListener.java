/*
 * Applies the combo's legend width to the figure's "legend_width" setting only if the value is a
 * number from 0.01 to 1000 and differs from the PlotStyle's stored width.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the legend width value.*/
class LegendWidthListener implements ActionListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendWidthListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent e) {
        double newVal = legendPanel.legendWidthCombo.getValue();
        // Out-of-range input is dropped without notice: 0.005, 2000 or NaN leave the setting
        // untouched, while 0.01 and 1000 themselves pass.
        if (!(Double.isNaN(newVal)||(newVal<0.01)||(newVal>1e3))) {
            if (legendPanel.legendWidthCombo.getValue() != preferences.getDouble("legend_width")) {
                (new PropertyEdit(legendPanel.figure.getSettings(), "legend_width",
                        Double.toString(newVal),
                        "Changing Color Map Legend Style")).execute();
            }
        }
    }
}
