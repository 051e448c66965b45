/*
 * Passes a click on the quick-plot dialog's fit button straight to its fit-plot creation.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateFitListener implements ActionListener {
    final QuickPlotDialog dialog;

    CreateFitListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.createFitPlots();
    }
}
