/*
 * Stores the X scale combo's selected index as the "x_type" property. Events are skipped while
 * owner.updatingUi is true, and no refresh is scheduled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** X scale type combo. */
class XTypeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    XTypeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setProperty("x_type",
                    Integer.toString(owner.xScaleCombo.getSelectedIndex()));
        }
    }
}
