/*
 * Stores the labels checkbox state as the text "true" or "false" in the legend_labels setting
 * through an executed property edit, once per checkbox action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LabelsListener implements ActionListener
{
    final LegendPanel t;

    LabelsListener(LegendPanel target)
    {
        super();
        this.t= target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new PropertyEdit(t.figure.getSettings(), "legend_labels",
                Boolean.toString(t.labelsBox.isSelected()),
                "Changing Color Map Legend Style").execute();
    }
}
