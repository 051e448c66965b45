/*
 * Calls the editor's refresh on every insertion, removal or attribute change. refresh drops the
 * cached tokens and errors, clears all highlights, notifies change listeners and queues a new
 * highlight pass.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
    final HighlightingEditor editor;
    
    EditorDocumentListener(HighlightingEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void insertUpdate(DocumentEvent de) {
        editor.refresh();
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        editor.refresh();
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        editor.refresh();
    }
}
