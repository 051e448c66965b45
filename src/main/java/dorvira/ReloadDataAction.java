/*
 * Reloads the helper's source under a wait cursor, then refreshes the preview and fit plots before
 * restoring the default cursor; unlike importing, it keeps the current file list.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadDataAction implements ActionListener {
    final WindowHelper helper;
    ReloadDataAction( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        helper.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        helper.loadSource();
        helper.updatePreview();
        helper.updateFitPlots();
        helper.setCursor( Cursor.getDefaultCursor() );
    }
}
