/*
 * Moves the helper's tab pane one tab forward, staying put on the last tab, then refreshes the
 * navigation buttons.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextTabAction implements ActionListener {
    final WindowHelper helper;
    NextTabAction( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if ( helper.tabs.getSelectedIndex() < helper.tabs.getTabCount() - 1 )
            helper.tabs.setSelectedIndex( helper.tabs.getSelectedIndex() + 1 );
        helper.updateNavButtons();
    }
}
