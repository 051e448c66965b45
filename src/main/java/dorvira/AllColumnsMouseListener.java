/*
 * Adds the selected columns when a plain double click is released on the all-columns table, the
 * same as the Add button.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AllColumnsMouseListener extends MouseAdapter
{
    final AddDataDialog dialog;
    AllColumnsMouseListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void mouseReleased(MouseEvent e)
    {
        if(InputChecks.isPlainDoubleClick(e))
            dialog.addSelectedColumns();
    }
}
