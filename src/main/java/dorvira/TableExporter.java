/*
 * Writes each `Table` in `items` to `folder` as `<label>.txt`, reporting progress per table
 * and stopping when the progress pane is cancelled.
 */
package dorvira;

import java.io.File;
import java.io.IOException;
import java.util.List;

class TableExporter implements Runnable {
    final List items;
    final BlockingProgressPane progress;
    final File folder;
    final MainWindow owner;

    TableExporter(MainWindow owner, List items, BlockingProgressPane progress, File folder) {
        this.owner = owner;
        this.items = items;
        this.progress = progress;
        this.folder = folder;
    }

    public void run() {
        // Both flags persist across the loop: once set, later name conflicts are resolved without
        // asking the user again.
        boolean overwriteAll = false;
        boolean renameAll = false;
        for (int i = 0; i < items.size(); i++) {
            if (progress.isCancelled()) break;
            Table t = (Table) items.get(i);
            // The fraction is computed before the table is written. With 4 tables, the third shows
            // 2/4 = 0.5, so the bar never reaches 1.
            progress.update("Exporting (" + (i + 1) + "/" + items.size() + ")...", t.getLabel(), i/((double) items.size()));
            File file = new File(folder, FileChooserDialog.ensureExtension(t.getLabel(), ".txt"));
            if (file.exists()) {
                if (renameAll) {
                    file = FileChooserDialog.uniqueFile(file);
                } else if (!overwriteAll) {
                    // A result of 4 ends the whole export. 2 renames only this file; 3 renames
                    // this one and every later conflict; 1 overwrites this one and all later
                    // conflicts. Any other value overwrites just this file.
                    int res = FileChooserDialog.showOverwriteOptions(owner.frame, "Exporting Tables", file.getName());
                    if (res == 4) return;
                    if (res == 2) {
                        file = FileChooserDialog.uniqueFile(file);
                    }
                    if (res == 3) {
                        renameAll = true;
                        file = FileChooserDialog.uniqueFile(file);
                    }
                    if (res == 1) {
                        overwriteAll = true;
                    }
                }
            }
            try {
                TableParser.writeTable(t, file);
            } catch (IOException e) {
                WindowManager.showError("<html><b>Cannot save file:</b><br/>\n" + e.getMessage());
                // A write failure shows the message and skips all remaining tables.
                break;
            }
        }
    }
}
