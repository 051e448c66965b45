/*
 * Runs after file loading to add the loaded items to the project as one edit named Import Multiple
 * Files, then opens the combined figure when one was built.
 */
package dorvira;

import java.util.List;

class ImportResultTask implements Runnable {

    final List files;
    final Figure sheet;
    final FileLoadingTask owner;

    ImportResultTask(FileLoadingTask owner, List files, Figure sheet) {
        this.owner = owner;
        this.files = files;
        this.sheet = sheet;
    }
    
    @Override
    public void run() {
        AddComponentsEdit edit
                = new AddComponentsEdit(owner.project, files);
        edit.setName("Import Multiple Files");
        edit.execute();

        // add plot in main thread
        if (sheet != null) {
            owner.owner.window.getController().openItem(sheet);
        }
    }
}
