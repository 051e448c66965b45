/*
 * Action listener bound to a single recent file, fixed when its menu item is built. When fired, it
 * opens that file as a project through the window of the owning RecentFilesMenuListener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenRecentFileListener implements ActionListener {

    final File file;
    final RecentFilesMenuListener owner;

    OpenRecentFileListener(RecentFilesMenuListener owner_, File file_) {
        super();
        owner = owner_;
        file = file_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.window.openProjectFile(file);
     }

}
