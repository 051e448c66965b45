/*
 * Handles the Y Custom button by applying an edit labelled "range", then enabling the from, to and
 * step fields.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YRangeAction implements ActionListener
{
    final ValuesPanel panel;

    YRangeAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setLabel("range");
        panel.applyCommand(command);
        panel.updateEnabledStates();
    }
}
