package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Curve color action. */
class ColorResetListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    ColorResetListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.colorizeCurves("color");
    }
}
