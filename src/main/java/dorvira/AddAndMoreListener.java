/*
 * Adds the chosen curves to the figures, then clears the column choice so the dialog stays open
 * for another set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAndMoreListener implements ActionListener
{
    final AddDataDialog dialog;
    AddAndMoreListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        dialog.addCurvesToFigure();
        dialog.clearColumns();
    }
}
