/*
 * Makes a click on a clone row's label act like a click on its checkbox: releasing the mouse flips
 * the box, shows or hides the series to match, and reapplies the panel's clone options.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CloneLabelMouseListener extends MouseAdapter
{
        final CloneTablePanel owner;
        final CloneRow row;
        
        CloneLabelMouseListener(CloneRow row, CloneTablePanel owner) {
            this.row=row; this.owner=owner;
        }
    
        @Override
        public void mouseReleased(MouseEvent e) {
            // turn on/off entire row
            row.cloneCheckBox.setSelected( !row.cloneCheckBox.isSelected() );
            // Reads the box after the toggle, so visibility follows the new selection.
            row.series.setVisible( row.cloneCheckBox.isSelected() );
            row.owner.applyCloneOptions();
        }

}
