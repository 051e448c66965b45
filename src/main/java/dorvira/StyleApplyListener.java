/*
 * Stores the line style combo's selected index as the "style" property and schedules a refresh.
 * Both steps are skipped while owner.updatingUi is true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Drawing line style combo. */
class StyleApplyListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    StyleApplyListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setProperty("style", Integer.toString(owner.lineStyleCombo.getSelectedIndex()));
            owner.scheduleRefresh();
        }
    }
}
