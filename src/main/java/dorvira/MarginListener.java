/*
 * Stores the margin spinner's percentage as a fraction in the margin property, e.g. 25 becomes
 * 0.25, and schedules a refresh.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MarginListener implements ChangeListener {
    final ObjectToolBar owner;

    MarginListener(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        if(owner.updatingUi) return;
        try {
            // Only NumberFormatException is caught; other exceptions propagate out of the change
            // event.
            owner.setProperty("margin", Double.toString(TableParser.parseNumber(owner.marginSpinner.getValue().toString()) / 100.0));
            owner.scheduleRefresh();
        } catch (NumberFormatException e) {
            // ignored
        }
    }
}
