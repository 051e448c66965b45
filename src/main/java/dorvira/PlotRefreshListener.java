/*
 * Rebuilds the preview curves when a new X column is picked, except while the dialog is refilling
 * that combo box itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotRefreshListener implements ActionListener {
    final QuickPlotDialog dialog;

    PlotRefreshListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!dialog.updatingColumns) {
            dialog.rebuildPlots();
        }
    }

}
