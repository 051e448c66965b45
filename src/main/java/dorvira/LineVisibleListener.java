/*
 * Sets the "line" curve style to "true" or "false" from the connect checkbox through
 * owner.setCurveStyle. It runs even while owner.updatingUi is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Line visibility. */
class LineVisibleListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    LineVisibleListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setCurveStyle("line",
                Boolean.toString(owner.connectCheck.isSelected()));
    }
}
