/*
 * Opens the item behind a clicked entry in a list of the delete confirmation dialog. The list's
 * selected index picks the matching entry of the deletion plan's operation items. That entry is
 * cast to ComputedTable, and the parent of its master column is passed to the plot window
 * controller's openItem.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/*
 * Listener to handle mouse clicks on the list of table columns.
 */
class ColumnClickListener extends MouseAdapter {
    final JList list;
    final PlotWindow plotWindow;
    final DeleteConfirmDialog dialog;

    ColumnClickListener(DeleteConfirmDialog dialog,
                        JList list, PlotWindow plotWindow) {
        super();
        this.dialog = dialog;
        this.list = list;
        this.plotWindow = plotWindow;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The index is -1 when nothing is selected, so the click is ignored. Otherwise it must
        // match the order of getOperationItems.
        int index = list.getSelectedIndex();
        if (index >= 0) {
            plotWindow.getController().openItem(((ComputedTable)dialog.deletionPlan.
                                                    getOperationItems()
                                                    .get(index)).getMasterColumn().getParent());
        }
    }
}
