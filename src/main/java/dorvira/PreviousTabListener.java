/*
 * Moves the dialog's tab selection one step to the left.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousTabListener implements ActionListener
{
        final FittingSeriesDialog dialog;
    
        PreviousTabListener(FittingSeriesDialog dialog) {
            this.dialog = dialog;
        }
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = dialog.tabs.getSelectedIndex();
                // At index 0 nothing happens; from index 2 the selection becomes 1, which fires
                // the tab change listener.
                if (index>0)
                    dialog.tabs.setSelectedIndex(index-1);
            }
}
