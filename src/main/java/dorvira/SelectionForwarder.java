package dorvira;

/**
 * Callback making the given panel the active document of the main window.
 */
class SelectionForwarder implements Callback2 {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new callback for the main window.
     */
    SelectionForwarder(final MainWindow window) {
        this.window = window;
    }

    /**
     * Activates the given panel.
     */
    @Override
    public void accept(final DrawingPanel panel) {
        window.setActiveDocument(panel);
    }
}
