/*
 * Clears the recent-files list held by WindowManager. RecentFilesMenuListener reads that same
 * list, so every window's Open Recent menu comes up empty the next time it opens.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAllListener implements ActionListener {

    final PlotWindow window;

    SaveAllListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        WindowManager.getInstance().getRecentFiles().clear();
    }

}
