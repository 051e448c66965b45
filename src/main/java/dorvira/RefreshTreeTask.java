package dorvira;

/**
 * Task removing all children of the project root; drops a partly loaded project when loading is
 * cancelled.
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
     * Clears the project root.
     */
    @Override
    public void run() {
        window.getPlotModel().removeAllChildren();
    }

}
