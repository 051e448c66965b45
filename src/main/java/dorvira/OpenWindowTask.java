/*
 * Opens and shows a fresh import window for the given project, passing null in place of a file
 * list.
 */
package dorvira;

class OpenWindowTask implements Runnable {

    final PlotWindow owner;
    final FolderItem project;

    OpenWindowTask(PlotWindow owner, FolderItem project) {
        this.owner = owner;
        this.project = project;
    }

    @Override
    public void run() {
        // open import dialog
        WindowHelper dialog = new WindowHelper(owner, null, project);
        dialog.setVisible(true);
    }
}
