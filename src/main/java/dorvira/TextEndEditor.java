/*
 * Plot listener that reacts only to cancel: it ends the session of the mouse handler's current
 * text edit, if there is one, and clears the hover text.
 */
package dorvira;

class TextEndEditor extends NoOpListener {
    final DrawingCanvas owner;
    final CanvasMouseHandler textOwner;

    TextEndEditor(CanvasMouseHandler textOwner, DrawingCanvas owner) {
        this.textOwner = textOwner;
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        if (textOwner.editState.current != null) {
            textOwner.editState.current.getSession().end();
        }

        textOwner.hoverText = null;

    }

}
