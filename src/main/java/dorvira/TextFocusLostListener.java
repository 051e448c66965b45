/*
 * Focus listener that, on focus loss, drops the mouse handler's pending text, ends the current
 * text edit session if one exists, and clears the hover text; focus gain is ignored.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFocusLostListener extends FocusAdapter {
    final DrawingCanvas owner;
    final CanvasMouseHandler textOwner;

    TextFocusLostListener(CanvasMouseHandler textOwner, DrawingCanvas owner) {
        this.textOwner = textOwner;
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        textOwner.pendingText = null;

        if (textOwner.editState.current != null) {
            textOwner.editState.current.getSession().end();
        }

        textOwner.hoverText = null;
    }
}
