/*
 * Removes the rows selected in the X & Y list when the Remove button fires, and moves X to another
 * column if needed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveColumnsListener implements ActionListener
{
    final AddDataDialog dialog;
    RemoveColumnsListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        dialog.removeSelectedColumns();
    }
}
