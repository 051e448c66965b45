/*
 * Moves the helper's tab pane one tab back, staying put on the first tab, then refreshes the
 * navigation buttons.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousTabAction implements ActionListener {
    final WindowHelper helper;
    PreviousTabAction( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if ( helper.tabs.getSelectedIndex() > 0 )
            helper.tabs.setSelectedIndex( helper.tabs.getSelectedIndex() - 1 );
        helper.updateNavButtons();
    }
}
