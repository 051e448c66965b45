/*
 * Callbacks UndoManager2 fires on recording, on state changes, and beforehand.
 */
package dorvira;

public interface UndoListener {
    void onCommandAdded();
    void onStateChanged();
    void onBeforeChange();
}
