/*
 * Reads the leading spinner as an interline value and writes it to the selection's preferences
 * through a PropertyEdit. This happens only while a selection exists and owner.updatingUi is
 * false.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Interline spinner. */
class InterlineListener implements ChangeListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    InterlineListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (owner.updatingUi) { return; }
        if (owner.selection != null) {
            try {
                final double newScale = TableParser.parseNumber(
                        owner.leadingSpinner.getValue().toString());
                // Zero and negative values are skipped. Unparsable text is swallowed by the catch
                // below.
                if (newScale > 0) {
                    final PropertyEdit command = new PropertyEdit(owner.selection.getPreferences(),
                            "interline", Double.toString(newScale));
                    command.doAction();
                }
            } catch (final NumberFormatException ex) { /* invalid value is ignored */ }
            // Runs after every outcome, including rejected and unparsable values.
            owner.loadSelectionState();
        }
    }
}
