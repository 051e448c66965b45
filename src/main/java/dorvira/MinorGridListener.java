/*
 * Writes the minor grid checkbox state, as "true" or "false", into the "_minor_grid" property on
 * every action. There is no owner.updatingUi check.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Minor gridlines. */
class MinorGridListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MinorGridListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("_minor_grid",
                Boolean.toString(owner.minorGridCheck.isSelected()));
    }
}
