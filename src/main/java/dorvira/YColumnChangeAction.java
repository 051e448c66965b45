/*
 * Applies an edit passing the column now picked in the Y chooser through setLimit, the same call
 * YColumnAction uses, but without setting a label.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YColumnChangeAction implements ActionListener
{
    final ValuesPanel panel;

    YColumnChangeAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setLimit(panel.yColumnChooser.getTableItem());
        panel.applyCommand(command);
    }
}
