/*
 * Passes the curve color button's color, alpha included, to owner.setCurveStyle under "color" as
 * the decimal string of its packed ARGB int. There is no owner.updatingUi check.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Curve color picker. */
class LineColorListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    LineColorListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setCurveStyle("color",
                Integer.toString(owner.curveColorButton.getColorWithAlpha().getRGB()));
    }
}
