/*
 * Stores the connection type combo's selected index as the "connect_type1" curve style through
 * owner.setCurveStyle. Events that arrive while owner.updatingUi is true are skipped.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Connection type combo. */
class Connect1TypeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    Connect1TypeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setCurveStyle("connect_type1",
                    Integer.toString(owner.connectionTypeCombo.getSelectedIndex()));
        }
    }
}
