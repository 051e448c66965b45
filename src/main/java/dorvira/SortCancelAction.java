/*
 * Hides and disposes the sort dialog without sorting; dispose still saves the chosen options to
 * the settings.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortCancelAction implements ActionListener {
    final SortRowsDialog dialog;
    SortCancelAction(SortRowsDialog sd) {
        dialog = sd;
    }

    @Override
    public void actionPerformed( ActionEvent actionEvent ) {
        dialog.setVisible( false );
        dialog.dispose();
    }
}
