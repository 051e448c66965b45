/*
 * Sets the "mark" curve style to "true" or "false" from the marker checkbox through
 * owner.setCurveStyle. This happens on every action, regardless of owner.updatingUi.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Item marker visibility. */
class MarkVisibleListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MarkVisibleListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setCurveStyle("mark",
                Boolean.toString(owner.markerCheck.isSelected()));
    }
}
