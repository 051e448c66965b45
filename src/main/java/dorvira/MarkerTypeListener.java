/*
 * When the line or marker choice changes, restyles the existing preview curves in place and
 * repaints, without rebuilding them from the table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkerTypeListener implements ActionListener {
    final QuickPlotDialog dialog;

    MarkerTypeListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.applyPlotTypeStyles();
        dialog.plotPanel.refreshView();
    }

}
