/*
 * Handles the First Row in Table button by applying an edit that passes "first_values" through
 * setName2, the X-type string that loadSettings maps to this button, then refreshing which fields
 * are enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstRowAction implements ActionListener
{
    final ValuesPanel panel;

    FirstRowAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setName2("first_values");
        panel.applyCommand(command);
        panel.updateEnabledStates();
    }
}
