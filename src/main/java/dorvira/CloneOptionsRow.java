package dorvira;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/** A row in the clone dialog with option radio buttons on the right side.
 * The radio buttons are enabled only while the options node is enabled and visible.
 */
class CloneOptionsRow extends CloneRow
{
    final Box box;
    final DependencyTree options;
    final JRadioButton firstRadio;
    final JRadioButton secondRadio;
    
    CloneOptionsRow(CloneTablePanel owner,DependencyTree series,Box box,DependencyTree options,JRadioButton firstRadio,JRadioButton secondRadio) {
        super(owner,series);
        this.box = box;
        this.options = options;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }

    @Override
    protected JComponent createComponent() {
        return box;
    }

    // the super constructor calls createComponent() before the box is set, so the box is returned here
    @Override
    public JComponent getComponent() {
        return box;
    }
    
    @Override
    protected void refresh() {
        boolean options_enabled = options.isEnabled() && options.isVisible();
        firstRadio.setEnabled(options_enabled);
        secondRadio.setEnabled(options_enabled);
    }
    
}
