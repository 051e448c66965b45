/*
 * Hides the project tree and collapses its split panel, then refreshes the main window title.
 */
package dorvira;

class ResetLayoutRunner implements Runnable {
    final MainWindow owner;

    ResetLayoutRunner(MainWindow owner) {
        this.owner = owner;
    }

    public void run() {
        owner.projectTree.setVisible(false);
        owner.projectTree.setDesktopVisible(false);
        owner.updateTitle();
    }
}
