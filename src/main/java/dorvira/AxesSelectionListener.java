/*
 * Copies a user's pick in the axes list into the figure's selected index, first clearing the curve
 * selections on every axes.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AxesSelectionListener implements ListSelectionListener {
    final Figure figure;
    final ShiftController dialog;

    AxesSelectionListener(ShiftController dialog, Figure figure) {
        this.dialog = dialog;
        this.figure = figure;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignored while the dialog rewrites the list itself, so refreshAxesList and
        // onSelectionChanged do not feed back into the figure.
        if (!dialog.updatingAxesList) {
            dialog.selectedAxes = dialog.axesList.getSelectedIndex();
            // An index of -1 means nothing is selected, for example while the list is cleared, and
            // the figure is then left unchanged.
            if (dialog.selectedAxes >= 0) {
                dialog.clearCurveSelections();
                figure.setSelectedIndex(dialog.selectedAxes);
            }
        }
    }
}
