package dorvira;

/**
 * Runs when loading a project has ended (the progress pane runs it after its task, whatever
 * the outcome): the project tree is shown again and selection events resume.
 */
class LoadCancelTask implements Runnable {

    final MainWindow window;

    LoadCancelTask(MainWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.projectTree.getTree().refresh(false);
        window.projectTree.setSelectionSuppressed(false);
    }
}
