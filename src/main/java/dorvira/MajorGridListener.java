/*
 * Writes the major grid checkbox state, as "true" or "false", into the "_major_grid" property on
 * every action. There is no owner.updatingUi check.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Major gridlines. */
class MajorGridListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MajorGridListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("_major_grid",
                Boolean.toString(owner.majorGridCheck.isSelected()));
    }
}
