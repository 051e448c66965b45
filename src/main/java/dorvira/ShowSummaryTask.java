/*
 * Adds the batch summary table to the project and opens it. With newFolderRadio selected, the
 * table goes into a new folder at the model root; otherwise it goes beside the template table
 * under its parent. BatchImportTask queues this only when there are no fit-plot wrappers.
 */
package dorvira;

class ShowSummaryTask implements Runnable {
    final BatchImportTask owner;

    ShowSummaryTask(BatchImportTask caller) {
        this.owner = caller;
    }

    @Override
    public void run() {
        this.owner.owner.summaryTable.setName("Files List");
        if (this.owner.owner.newFolderRadio.isSelected()) {
            FolderItem folder = new FolderItem("Batch Processing Summary");
            folder.addChild(this.owner.owner.summaryTable);
            AddComponentsEdit edit = new AddComponentsEdit(this.owner.owner.window.getPlotModel().getRoot(), folder);
            edit.execute();
        } else {
            AddComponentsEdit edit = new AddComponentsEdit(this.owner.template.getParent(), this.owner.owner.summaryTable);
            edit.execute();
        }
        this.owner.owner.window.getController().openItem(this.owner.owner.summaryTable);
    }
}
