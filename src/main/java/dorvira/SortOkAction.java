/*
 * Runs the sort under a wait cursor and closes the dialog only when performSort reports success,
 * so after a refusal the dialog stays open for changes. The cursor is reset either way.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortOkAction implements ActionListener {
    final SortRowsDialog dialog;
    SortOkAction(SortRowsDialog sd) {
        dialog = sd;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        dialog.setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
        if ( dialog.performSort() ) {
            dialog.setVisible(false);
            dialog.dispose();
        }
        dialog.setCursor(Cursor.getPredefinedCursor(
                Cursor.DEFAULT_CURSOR));
    }
}
