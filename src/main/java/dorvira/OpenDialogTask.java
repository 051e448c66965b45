/*
 * Lets the user pick files through a table importer and opens the import window for them in the
 * given project only when files were chosen.
 */
package dorvira;

class OpenDialogTask implements Runnable {

    final boolean includeHidden;
    final PlotWindow owner;
    final FolderItem project;

    OpenDialogTask(PlotWindow owner, boolean includeHidden, FolderItem project) {
        this.owner = owner;
        this.includeHidden = includeHidden;
        this.project = project;
    }

    @Override
    public void run() {
        // open files
        TableImporter filesSelect = new TableImporter(
                owner.getFrame(), includeHidden);
        // When no files come back, the task ends without opening a window; the same hidden-file
        // flag goes to both the picker and the window.
        if (filesSelect.hasFiles()) {
            // show import dialog
            WindowHelper dialog = new WindowHelper(
                    owner,
                    filesSelect.getFiles(),
                    project,
                    includeHidden);
            dialog.setVisible(true);
        }
    }
}
