/*
 * Turns the rotation combo text, read as degrees, into radians and passes it to owner.setRotation.
 * Text that fails to parse makes the owner refresh its selection instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Label rotation angle combo.
 */
class AngleListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;
    
    /**
     * Bind to {@code owner}.
     */
    AngleListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            try {
                // Example: the entry "90" gives 90 * PI / 180, about 1.5708 radians.
                final double newAngle = TableParser.parseNumber(
                        owner.rotationCombo.getSelectedItem().toString()) * Math.PI / 180.0;
                owner.setRotation(newAngle);
            } catch (final Exception ex) {
                owner.refreshSelection();
            }
        }
    }
}
