/*
 * Handles the Done button by asking the fitting series dialog to confirm exit, which may prompt
 * before closing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoneListener implements ActionListener
{
    final FittingSeriesDialog dialog;
    
    DoneListener(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }
    
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.confirmExit();
        }

}
