/*
 * Discards the helper when its close button fires, the same call made when the window is closed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction2 implements ActionListener {
    final WindowHelper helper;
    CloseAction2( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        helper.discard();
    }
}
