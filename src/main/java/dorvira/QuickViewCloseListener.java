/*
 * When the quick-view tool window closes, records `quick_view_toolbar` as false, disposes the
 * window and clears the main window's reference.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuickViewCloseListener extends WindowAdapter {
    final MainWindow owner;

    QuickViewCloseListener(MainWindow owner) {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        Settings2.getSettings().setBoolean("quick_view_toolbar", false);
        if (owner.quickViewToolBar != null) {
            owner.quickViewToolBar.dispose();
        }
        owner.quickViewToolBar = null;
        // Points the document toolbar back at the main window's active document once the quick
        // view is gone.
        owner.documentToolBar.setPanel(owner.activeDocument);
    }

    /**
     * Runs the same steps as `windowClosing`; the null check makes the repeat harmless.
     */
    public void windowClosed(WindowEvent e) {
        Settings2.getSettings().setBoolean("quick_view_toolbar", false);
        if (owner.quickViewToolBar != null) {
            owner.quickViewToolBar.dispose();
        }
        owner.quickViewToolBar = null;
        owner.documentToolBar.setPanel(owner.activeDocument);
    }
}
