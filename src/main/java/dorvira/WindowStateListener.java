package dorvira;

/**
 * Undo listener updating the save state of the main window.
 */
class WindowStateListener implements UndoListener {

    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new listener for the main window.
     */
    WindowStateListener(final MainWindow window) {
        this.window = window;
    }


    /**
     * Does nothing.
     */
    @Override
    public void onBeforeChange() {
    }

    /**
     * Updates the save state.
     */
    @Override
    public void onCommandAdded() {
        window.updateSaveState();
    }

    /**
     * Updates the save state.
     */
    @Override
    public void onStateChanged() {
        window.updateSaveState();
    }
}
