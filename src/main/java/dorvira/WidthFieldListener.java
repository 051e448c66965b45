/*
 * Takes the numeric value of the line width combo and stores it as the "width" property when it is
 * a number from 0.01 to 1000.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Drawing line width combo. */
class WidthFieldListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    WidthFieldListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            final double newWidth = owner.lineWidthCombo.getValue();
            if (!Double.isNaN(newWidth) && (newWidth >= 0.01) && (newWidth <= 1000.0)) {
                owner.setProperty("width", Double.toString(newWidth));
            }
            // The refresh is scheduled whether or not the width was accepted, including when it is
            // NaN.
            owner.scheduleRefresh();
        }
    }
}
