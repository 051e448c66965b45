/*
 * Turns a change of the watched value into an action event on the helper, with the
 * column-names-row spinner as source, unless the helper is setting controls itself.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionChangeListener implements ChangeListener {
    final WindowHelper helper;
    SelectionChangeListener( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void stateChanged( ChangeEvent changeEvent ) {
        if ( ! helper.updatingProgrammatically )
            helper.actionPerformed( new ActionEvent( helper.columnNamesRowSpinner, 0, "" ) );
    }
}
