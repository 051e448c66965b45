/*
 * Runs the helper's delimiter validation first, then hands the same event to the helper's
 * actionPerformed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener {
    final WindowHelper helper;
    ReloadAction( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent actionEvent ) {
        helper.validateDelimiter();
        helper.actionPerformed( actionEvent );
    }
}
