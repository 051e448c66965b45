/*
 * When the first-tick field fires an action, this writes the field's numeric value as text to the
 * legend's manual first-tick setting through an executed property edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstTickListener implements ActionListener
{
    final LegendPanel t;

    FirstTickListener(LegendPanel target)
    {
        super();
        this.t= target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new PropertyEdit(t.figure.getSettings(), "legend_major_ticks_manual_first_tick_value",
                Double.toString(t.firstTickField.getValue()),
                "Changing Color Map Legend Style").execute();
    }
}
