/*
 * An editor pane with an undo history supplied by UndoRedoSupport.install. setText clears that
 * history, so newly loaded text cannot be undone back to the previous contents, while
 * setTextWithoutUndo keeps it. setDocument moves the UndoManager's registration from the old
 * document to the new one, so edits keep being recorded after a document swap.
 */
package dorvira;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class UndoableEditorPane extends JEditorPane {

    private final UndoManager undoManager;

    public UndoableEditorPane() {
        super();
        // Makes styled and HTML content use the component's own font and foreground colour.
        putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        undoManager = UndoRedoSupport.install(this);
    }

    public void setText(String s) {
        super.setText(s);
        undoManager.discardAllEdits();
    }
    
    /**
     * The replacement is recorded in the undo history like any other edit.
     */
    public void setTextWithoutUndo(String s) {
        super.setText(s);
    }

    public void setDocument(Document doc) {
        Document old = getDocument();
        if (old != null) {
            old.removeUndoableEditListener(undoManager);
        }
        super.setDocument(doc);
        // The new document must not be null.
        doc.addUndoableEditListener(undoManager);
    }
    
    /**
     * Uses the look-and-feel text field border, or ThinBorder when there is none, and repaints on
     * each focus change.
     */
    public void setupBorder() {
        Border border = UIManager.getBorder("TextField.border");
        if (border == null) {
            border = new ThinBorder();
        }
        setBorder(border);
        addFocusListener(new EditorFocusListener2(this));
    }
}
