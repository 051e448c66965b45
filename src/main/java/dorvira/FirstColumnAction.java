/*
 * Handles the First Column in Table button by applying an edit carrying "first_values", the Y-type
 * string that loadSettings maps to this button, then refreshing which fields are enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstColumnAction implements ActionListener
{
    final ValuesPanel panel;

    FirstColumnAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setLabel("first_values");
        panel.applyCommand(command);
        panel.updateEnabledStates();
    }
}
