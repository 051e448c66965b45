/*
 * Mouse listener that opens the given popup menu at the mouse position on the clicked component.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the Expand All / Collapse All popup of a project tree.
 */
class PopupMouseAdapter2 extends MouseAdapter {

    final ProjectTree tree;
    final JPopupMenu popup;

    PopupMouseAdapter2(ProjectTree tree, JPopupMenu popup) {
        this.tree = tree;
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Press and release both call this because the platform decides which event is the popup
     * trigger; an event already consumed by another listener opens no popup.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
