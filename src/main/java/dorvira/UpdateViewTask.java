package dorvira;

/**
 * Task updating the window title.
 */
class UpdateViewTask implements Runnable {

    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new task for the window.
     */
    UpdateViewTask(final MainWindow window) {
        this.window = window;
    }

    /**
     * Updates the title.
     */
    @Override
    public void run() {
        window.updateTitle();
    }
}
