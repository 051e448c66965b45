/*
 * Keeps the helper's navigation buttons in step with the tab pane by refreshing them on each tab
 * change.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener {
    final WindowHelper helper;
    TabSelectionListener( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void stateChanged( ChangeEvent changeEvent ) {
        helper.updateNavButtons();
    }
}
