package dorvira;

import javax.swing.JComponent;

/** This class controls one plain row in the Clone Tables panel.
 * By <em>plain row</em> we mean that there are no other component controls on the right side in that row, only the checkbox and the label on the left.
*/
class PlainRow extends CloneRow
{

    PlainRow(CloneTablePanel owner,DependencyTree series) {
        super(owner,series);
    }

    @Override
    protected JComponent createComponent() {
        return null;
    }

    @Override
    protected void refresh() {
    }
    
}
