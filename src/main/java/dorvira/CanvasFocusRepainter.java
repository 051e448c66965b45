/*
 * Focus listener that repaints the owning canvas both when it gains and when it loses keyboard
 * focus; the event's contents are otherwise ignored.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CanvasFocusRepainter implements FocusListener {
    final DrawingCanvas owner;

    CanvasFocusRepainter(DrawingCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.repaint();
    }
}
