/*
 * Mirrors a clone row's checkbox into its series visibility, then has the row's owning panel
 * reapply its clone options.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloneCheckListener implements ActionListener
{
         final CloneTablePanel owner;
         final CloneRow row;
        
        CloneCheckListener(CloneRow row,CloneTablePanel owner) {
            this.row = row; this.owner = owner;
        }
            
            @Override
            public void actionPerformed(ActionEvent e) {
                row.series.setVisible( row.cloneCheckBox.isSelected() );
                // Runs after the visibility change, so the panel reapplies options against the new
                // state.
                row.owner.applyCloneOptions();
            }

}
