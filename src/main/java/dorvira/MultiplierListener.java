/*
 * When the multiplier field fires an action, this writes its numeric value as text to the
 * legend_multiplier setting through an executed property edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiplierListener implements ActionListener
{
    final LegendPanel t;

    MultiplierListener(LegendPanel target)
    {
        super();
        this.t= target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new PropertyEdit(t.figure.getSettings(), "legend_multiplier",
                Double.toString(t.multiplierField.getValue()),
                "Changing Color Map Legend Multiplier").execute();
    }
}
