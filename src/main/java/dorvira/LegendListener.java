/*
 * Writes the legend checkbox state, as "true" or "false", into the "legend" property. It does not
 * check owner.updatingUi.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Legend visibility. */
class LegendListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    LegendListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("legend", Boolean.toString(owner.legendCheck.isSelected()));
    }
}
