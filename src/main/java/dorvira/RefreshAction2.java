/*
 * Forwards the event unchanged to the helper's own actionPerformed, so refreshing does whatever
 * that handler does.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction2 implements ActionListener {
    final WindowHelper helper;
    RefreshAction2(WindowHelper windowHelper) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        helper.actionPerformed( e );
    }
}
