/*
 * Applies the show-legend checkbox as an executed edit, then refreshes which legend controls are
 * enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLegendListener implements ActionListener
{
    final LegendPanel t;

    ShowLegendListener(LegendPanel target)
    {
        super();
        this.t= target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Showing the legend needs only the flag to be set.
        if (t.showLegendBox.isSelected())
            new PropertyEdit(t.figure.getSettings(), "show_legend", Boolean.toString(true),
                    "Showing Color Map Legend").execute();
        else
        {
            // hiding also resets the legend to automatic position
            CompoundEdit edit= new CompoundEdit("Hiding Color Map Legend");
            // All six edits go into one compound edit, so the hide and the position reset are
            // executed together as a single step named Hiding Color Map Legend.
            edit.add(new PropertyEdit(t.figure.getSettings(), "show_legend", Boolean.toString(false),
                    "Hiding Color Map Legend"));
            edit.add(new PropertyEdit(t.figure.getSettings(), "legend_x", "0"));
            edit.add(new PropertyEdit(t.figure.getSettings(), "legend_y", "0"));
            edit.add(new PropertyEdit(t.figure.getSettings(), "legend_w", "0"));
            edit.add(new PropertyEdit(t.figure.getSettings(), "legend_h", "0"));
            edit.add(new PropertyEdit(t.figure.getSettings(), "legend_manual_pos", Boolean.toString(false),
                    "Reset Color Map Legend Auto Position"));
            edit.execute();
        }

        // This runs after either branch, so the enabled state of every other control follows the
        // checkbox.
        t.updateEnabledStates();
    }
}
