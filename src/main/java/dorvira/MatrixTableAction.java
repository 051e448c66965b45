/*
 * Applies an edit holding the table now picked in the Z chooser, which loadSettings fills from the
 * series' matrix; applyCommand may pair the edit with a best-range command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MatrixTableAction implements ActionListener
{
    final ValuesPanel panel;

    MatrixTableAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setScale(panel.matrixTableChooser.getTable());
        panel.applyCommand(command);
    }
}
