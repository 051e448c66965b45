package dorvira;

class ShowSummaryTask implements Runnable {
    final BatchImportTask owner;

    ShowSummaryTask(BatchImportTask caller) {
        this.owner = caller;
    }

    @Override
    public void run() {
        this.owner.owner.filesFolder.setName("Files List");
        if (this.owner.owner.summaryTemplateBox.isSelected()) {
            FolderItem folder = new FolderItem("Batch Processing Summary");
            folder.addChild(this.owner.owner.filesFolder);
            AddComponentsEdit edit = new AddComponentsEdit(this.owner.owner.project.getRoot(), folder);
            edit.execute();
        } else {
            AddComponentsEdit edit = new AddComponentsEdit(this.owner.template.getParent(), this.owner.owner.filesFolder);
            edit.execute();
        }
        this.owner.owner.project.getRootFolder().adopt(this.owner.owner.filesFolder);
    }
}
