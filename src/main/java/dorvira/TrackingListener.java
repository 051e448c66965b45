/*
 * Writes the tracking spinner value to the selection's preferences as "tracking" through a
 * PropertyEdit. This happens only when a selection exists and owner.updatingUi is false.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Tracking spinner. */
class TrackingListener implements ChangeListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    TrackingListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (owner.updatingUi) { return; }
        if (owner.selection != null) {
            try {
                // The spinner value is divided by 100, so 150 becomes 1.5. There is no range
                // check, so zero and negative values pass through; unparsable text is ignored.
                final double newScale = TableParser.parseNumber(
                        owner.trackingSpinner.getValue().toString()) / 100.0;
                final PropertyEdit command = new PropertyEdit(owner.selection.getPreferences(),
                        "tracking", Double.toString(newScale));
                command.doAction();
            } catch (final NumberFormatException ex) { /* invalid value is ignored */ }
        }
    }
}
