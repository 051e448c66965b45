/*
 * Writes the line color button's color, alpha included, into the "color" property as the decimal
 * string of its packed ARGB int, then schedules a refresh. Events that arrive while
 * owner.updatingUi is set are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Line color button. */
class ColorApplyListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    ColorApplyListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            owner.setProperty("color",
                    Integer.toString(owner.lineColorButton.getColorWithAlpha().getRGB()));
            owner.scheduleRefresh();
        }
    }
}
