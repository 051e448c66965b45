/*
 * Applies an edit passing the column now picked in the X chooser through setMinMax, the same call
 * XColumnAction uses, but without setting a type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnChangeAction implements ActionListener
{
    final ValuesPanel panel;

    XColumnChangeAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setMinMax(panel.xColumnChooser.getTableItem());
        panel.applyCommand(command);
    }
}
