/*
 * Forwards every caret move in the editor to scheduleCaretUpdate, which defers the bracket,
 * occurrence and error highlighting to a later event-dispatch turn.
 */
package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class EditorCaretListener implements CaretListener {
    final HighlightingEditor editor;
    
    EditorCaretListener(HighlightingEditor editor) {
        this.editor = editor;
    }

    @Override
    public void caretUpdate(CaretEvent ce) {
        editor.scheduleCaretUpdate();
    }
}
