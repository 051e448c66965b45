/*
 * Writes the chosen numeric format index to legend_numeric_format, but only when it differs from
 * the stored value.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NumericFormatListener implements ActionListener
{
    final PlotStyle settings;
    final LegendPanel t;

    NumericFormatListener(LegendPanel target, PlotStyle settings)
    {
        super();
        this.t= target;
        this.settings= settings;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A reload in LegendPanel selects an index, which can fire this listener; the comparison
        // keeps such a reload from issuing an edit that changes nothing.
        if (t.numericFormatCombo.getSelectedIndex() != settings.getInt("legend_numeric_format"))
            new PropertyEdit(t.figure.getSettings(), "legend_numeric_format",
                    Integer.toString(t.numericFormatCombo.getSelectedIndex()),
                    "Changing Color Map Legend Style").execute();
    }
}
