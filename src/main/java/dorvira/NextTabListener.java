/*
 * Moves the dialog's tab selection one step to the right.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextTabListener implements ActionListener
{
         final FittingSeriesDialog dialog;
    
         NextTabListener(FittingSeriesDialog dialog) {
             this.dialog = dialog;
         }
         
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = dialog.tabs.getSelectedIndex();
                // Keeps the last tab selected: with 4 tabs, index 3 stays put, while index 1
                // becomes 2.
                if (index<dialog.tabs.getTabCount()-1)
                    dialog.tabs.setSelectedIndex(index+1);
            }
        }
