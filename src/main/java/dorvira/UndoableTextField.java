/*
 * A text field with the same undo handling as UndoableEditorPane: UndoRedoSupport supplies the
 * UndoManager, setText clears its history, and setDocument moves its registration to a replacement
 * document.
 */
package dorvira;

import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class UndoableTextField extends JTextField {

    private final UndoManager undoManager = UndoRedoSupport.install(this);

    public void setText(String s) {
        super.setText(s);
        undoManager.discardAllEdits();
    }

    public void setDocument(Document doc) {
        Document old = getDocument();
        if (old != null) {
            old.removeUndoableEditListener(undoManager);
        }
        super.setDocument(doc);
        doc.addUndoableEditListener(undoManager);
    }
}
