package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Key action of the import dialog: reloads the file or clipboard text under a wait cursor
 */
class WaitCursorAction extends AbstractAction {
    final ReloadDataAction reload;

    WaitCursorAction(WindowHelper helper, String name) {
        super(name);
        reload = new ReloadDataAction(helper);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        reload.actionPerformed(e);
    }
}
