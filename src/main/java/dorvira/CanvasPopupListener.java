/*
 * Mouse listener that opens the given popup menu at the pointer's screen position, with the canvas
 * as invoker.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class CanvasPopupListener extends MouseAdapter {
    final JPopupMenu popup;
    final DrawingCanvas owner;

    CanvasPopupListener(DrawingCanvas owner, JPopupMenu popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Only a right-button release shows the menu; a press, another button, or an event
        // consumed earlier does nothing.
        if (e.getButton() == MouseEvent.BUTTON3 && !e.isConsumed()) {

            // Trigger popup menu
            popup.setLocation(e.getLocationOnScreen());
            popup.setInvoker(owner);
            popup.setVisible(true);

        }
    }

}
