/*
 * Lets the Delete or Backspace key in the X & Y list remove the selected rows, the same as the
 * Remove button.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectedColumnsKeyListener extends KeyAdapter
{
    final AddDataDialog dialog;
    SelectedColumnsKeyListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void keyPressed(KeyEvent e)
    {
        if((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
            dialog.removeSelectedColumns();
    }
}
