/*
 * On each tab switch, refreshes the dialog's navigation and undo buttons and has the newly
 * selected panel update its summary.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
{
         final FittingSeriesDialog dialog;
    
        TabChangeListener(FittingSeriesDialog dialog) {
            this.dialog = dialog;
        }
        
            @Override
            public void stateChanged(ChangeEvent e) {
                // rows holds panels in tab order, so the selected index picks the matching panel.
                dialog.updateButtons();
                ((SeriesFitPanel)dialog.rows.get(dialog.tabs.getSelectedIndex())).updateSummary();
            }
}
