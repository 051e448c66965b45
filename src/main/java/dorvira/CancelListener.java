/*
 * Closes the add-data dialog without adding anything. Disposing stores its window bounds for next
 * time.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
    final AddDataDialog dialog;
    CancelListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
