/*
 * Tells the explorer panel to open its selected item; the explorer decides what counts as selected
 * and how it opens.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTreeListener implements ActionListener {

    final ExplorerPanel explorer;

    RefreshTreeListener(ExplorerPanel explorer_) {
        super();
        explorer = explorer_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        explorer.openSelected();
    }

}
