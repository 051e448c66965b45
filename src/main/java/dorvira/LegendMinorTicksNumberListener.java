/*
 * The spinner counts intervals between major ticks, while "legend_minor_ticks_number" holds that
 * count minus one.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* Listens for a change in the number of minor tick intervals value.*/
class LegendMinorTicksNumberListener implements ChangeListener {
    final PlotStyle preferences;
    final LegendPanel legendPanel;

    LegendMinorTicksNumberListener(LegendPanel legendPanel, PlotStyle preferences) {
        this.legendPanel = legendPanel;
        this.preferences = preferences;
    }

    public void stateChanged(ChangeEvent ce) {
        // For example, a spinner at 5 against a stored 4 matches (4 + 1), so no edit is made; a
        // spinner at 6 stores "5".
        if (!legendPanel.minorIntervalsSpinner.getValue().equals(preferences.getInt("legend_minor_ticks_number") + 1)) {
            (new PropertyEdit(legendPanel.figure.getSettings(), "legend_minor_ticks_number",
                    Integer.toString((Integer) legendPanel.minorIntervalsSpinner.getValue() - 1),
                    "Changing Color Map Legend Style")).execute();
        }
    }
}
