/*
 * Moves the rows picked in the all-columns table into the X & Y list when the Add button fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddColumnsListener implements ActionListener
{
    final AddDataDialog dialog;
    AddColumnsListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        dialog.addSelectedColumns();
    }
}
