/*
 * Adds the curves to every figure, then hides and disposes the dialog. Disposing also saves its
 * window bounds.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToFigureListener implements ActionListener
{
    final AddDataDialog dialog;
    AddToFigureListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e)
    {
        dialog.addCurvesToFigure();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
