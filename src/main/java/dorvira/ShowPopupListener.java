/*
 * Action listener that shows the owner's windows popup menu just below the windows button, with
 * its right edge aligned to the button's right edge.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPopupListener implements ActionListener {
    final TabbedDesktopPanel owner;

    ShowPopupListener(TabbedDesktopPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.windowsPopupMenu.setVisible(true);
        // The menu is made visible first, then moved, so the width used is that of the displayed
        // menu. For example, a button at x 500 with width 20 and a menu of width 120 gives x 400.
        owner.windowsPopupMenu.setLocation(
                owner.windowsButton.getLocationOnScreen().x -
                        owner.windowsPopupMenu.getWidth() + owner.windowsButton.getWidth(),
                owner.windowsButton.getLocationOnScreen().y +
                        owner.windowsButton.getHeight());
    }
}
