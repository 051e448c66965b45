/*
 * Refreshes the File menu each time it opens: save and close states, the new-plot item, and a
 * rebuilt Open Recent submenu drawn from the recent-files list that WindowManager shares.
 */
package dorvira;

import java.io.File;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.event.MenuListener;

class RecentFilesMenuListener implements MenuListener {

    final MainWindow window;

    RecentFilesMenuListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        window.updateActions();
        // Save is enabled only while the settings are away from their saved point.
        window.saveProjectMenuItem.setEnabled(!window.getSettings().isAtSaved());
        // Close is disabled only for an unsaved-file project with no changes that is the single
        // open window.
        window.closeProjectMenuItem.setEnabled(!window.getSettings().isAtSaved()
            || window.project.getFile() != null
            || WindowManager.getInstance().getWindows().size() != 1);
        window.newPlotMenuItem.setEnabled(window.activeDocument instanceof GraphWorkspace);
        // A null tooltip removes the hint once a GraphWorkspace is active.
        window.newPlotMenuItem.setToolTipText(window.activeDocument instanceof GraphWorkspace ? null : "Open a Table first");
        window.openRecentMenu.setEnabled(WindowManager.getInstance().getRecentFiles().getEntries().size() > 0);
        // The submenu is rebuilt from scratch, with each item labelled by the file name without
        // its extension and given the full path as its tooltip.
        window.openRecentMenu.removeAll();
        for (Iterator i = WindowManager.getInstance().getRecentFiles().getEntries().iterator(); i.hasNext(); ) {
            String path = (String) i.next();
            File file = new File(path);
            JMenuItem item = new JMenuItem(FileChooserDialog.stripExtension(file.getName()));
            item.setToolTipText(file.getAbsolutePath());
            item.addActionListener(new OpenRecentFileListener(this, file));
            window.openRecentMenu.add(item);
        }
        // The separator and clear item are added even when the list is empty, in which case the
        // submenu is disabled.
        window.openRecentMenu.addSeparator();
        window.openRecentMenu.add(window.clearRecentListMenuItem);
    }

    @Override
    public void menuDeselected(javax.swing.event.MenuEvent e) {}

    @Override
    public void menuCanceled(javax.swing.event.MenuEvent e) {}

}
