/*
 * Handles the X Custom button by applying an edit with type "range", then enabling the from, to
 * and step fields.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XRangeAction implements ActionListener
{
    final ValuesPanel panel;

    XRangeAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setName2("range");
        panel.applyCommand(command);
        panel.updateEnabledStates();
    }
}
