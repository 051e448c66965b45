/*
 * Writes the spinner's approximate major tick count into the figure's "legend_major_ticks_number"
 * setting whenever it differs from the PlotStyle's stored integer.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* Listens for a change in the approximate number of major ticks value.*/
class LegendMajorTicksNumberListener implements ChangeListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMajorTicksNumberListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void stateChanged(ChangeEvent ce) {
        // The spinner value is an Object and is compared with the boxed int, so a spinner at 5
        // against a stored 5 skips the edit.
        if (!legendPanel.approxNumberSpinner.getValue().equals(preferences.getInt("legend_major_ticks_number"))) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_major_ticks_number",
                    Integer.toString((Integer) legendPanel.approxNumberSpinner.getValue()),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
