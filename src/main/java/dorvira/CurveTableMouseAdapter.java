/*
 * Sends clicks, presses and releases on the curve table to showPopupMenu, because the popup
 * trigger arrives on press on some platforms and on release on others.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CurveTableMouseAdapter extends MouseAdapter {
    final ShiftController dialog;

    CurveTableMouseAdapter(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.showPopupMenu(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        dialog.showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dialog.showPopupMenu(e);
    }
}
