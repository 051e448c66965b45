/*
 * Stores the border checkbox state, as "true" or "false", in the "line" property and schedules a
 * refresh. Events raised while owner.updatingUi is true are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Border line visibility. */
class LineToggleListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    LineToggleListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setProperty("line", Boolean.toString(owner.borderCheck.isSelected()));
            owner.scheduleRefresh();
        }
    }
}
