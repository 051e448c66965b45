/*
 * Repaints the editor whenever it gains or loses keyboard focus, so its border and contents are
 * redrawn for the new focus state.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditorFocusListener2 implements FocusListener {

    final UndoableEditorPane editor;

    EditorFocusListener2(UndoableEditorPane undoableeditorpane) {
        super();
        editor = undoableeditorpane;
    }

    public void focusGained(FocusEvent e) {
        editor.repaint();
    }

    public void focusLost(FocusEvent e) {
        editor.repaint();
    }
}
