package dorvira;

/**
 * Task marking the project as saved, run after a successful save.
 */
class RefreshTreeTask implements Runnable {

    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new task for the window.
     */
    RefreshTreeTask(final MainWindow window) {
        this.window = window;
    }

    /**
     * Marks the current state of the window's history as the saved one.
     */
    @Override
    public void run() {
        window.getSettings().markSaved();
    }

}
