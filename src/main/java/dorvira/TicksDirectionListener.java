/*
 * Writes the chosen tick direction index (0 In, 1 Out, 2 In & Out) to legend_major_ticks_dir
 * through an executed property edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TicksDirectionListener implements ActionListener
{
    final PlotStyle settings;
    final LegendPanel t;

    TicksDirectionListener(LegendPanel target, PlotStyle settings)
    {
        super();
        this.t= target;
        this.settings= settings;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Skipping an unchanged index avoids a redundant edit when a settings reload selects the
        // stored direction again.
        if (t.ticksDirectionCombo.getSelectedIndex() != settings.getInt("legend_major_ticks_dir"))
            new PropertyEdit(t.figure.getSettings(), "legend_major_ticks_dir",
                    Integer.toString(t.ticksDirectionCombo.getSelectedIndex()),
                    "Changing Color Map Legend Style").execute();
    }
}
