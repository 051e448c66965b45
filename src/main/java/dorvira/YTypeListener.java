/*
 * Stores the Y scale combo's selected index as the "y_type" property. Events are skipped while
 * owner.updatingUi is true, and no refresh is scheduled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Y scale type combo. */
class YTypeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    YTypeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setProperty("y_type",
                    Integer.toString(owner.yScaleCombo.getSelectedIndex()));
        }
    }
}
