/*
 * Passes the curve style combo's selected index to owner.setCurveStyle as "style". It does nothing
 * while owner.updatingUi is true, and no refresh is scheduled here.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Edit drawing line style. */
class StyleListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    StyleListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setCurveStyle("style",
                    Integer.toString(owner.curveStyleCombo.getSelectedIndex()));
        }
    }
}
