/*
 * Reacts to toggling the Hold box: the X column choice is locked while Hold is on, and the preview
 * background changes to show the held state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldCheckListener implements ActionListener {
    final QuickPlotDialog dialog;

    HoldCheckListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.xColumnCombo.setEnabled(!dialog.holdCheckBox.isSelected());
        dialog.updateFillColor();
        if (!dialog.holdCheckBox.isSelected()){
            // Updates skipped while held are applied now with a full column refresh; without any,
            // a repaint is enough.
            if (dialog.pendingUpdate){
                dialog.refreshColumns();

            }
            else
                dialog.plotPanel.refreshView();
        }
        else {
            // Only changes that arrive while this hold is on count as pending.
            dialog.pendingUpdate = false;
            dialog.plotPanel.refreshView();
        }
    }

}
