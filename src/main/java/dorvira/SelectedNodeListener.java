/*
 * Opens a window for the item selected in the explorer's tree. With nothing selected,
 * getSelectedNode returns null and the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectedNodeListener implements ActionListener {

    final ExplorerPanel explorer;

    SelectedNodeListener(ExplorerPanel explorer_) {
        super();
        explorer = explorer_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Item item = explorer.tree.getSelectedNode();
        if (item != null) {
            explorer.openWindowFor(item);
        }
    }

}
