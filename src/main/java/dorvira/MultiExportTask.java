/*
 * Background job that writes each catalog item into one folder in the chosen format, naming each
 * file after its item, and reports progress as it goes. Name clashes are settled file by file
 * through a prompt whose answer can switch on overwriting or renaming for the rest of the run.
 */
package dorvira;

import java.io.File;

import javax.swing.JFrame;

class MultiExportTask implements Runnable {

    final ItemCatalog catalog;

    final BlockingProgressPane progress;

    final File folder;

    final ExportDialog form;

    final JFrame parent;

    MultiExportTask(ItemCatalog catalog, BlockingProgressPane progress, File folder, ExportDialog form, JFrame parent) {
        this.catalog = catalog;
        this.progress = progress;
        this.folder = folder;
        this.form = form;
        this.parent = parent;
    }

    @Override
    public void run() {
        boolean overwriteAll = false, renameAll = false; /* auto - actions */
        // Cancellation is checked before each item, so a cancel takes effect only after the
        // current file is written. The progress fraction is i over the count, so item 2 of 4 shows
        // 0.25.
        for (int i = 0; i < catalog.getCount() && !progress.isCancelled(); i++) {
            /* Show progress. */
            progress.update(
                    "Exporting (" + (i + 1) + "/" + catalog.getCount() + ")...",
                    catalog.getName(i),
                    (double) i / catalog.getCount()
            );

            /* Resolve conflicts with existing files. */
            File file = new File(folder, FileChooserDialog.ensureExtension(catalog.getName(i), "." + form.getFormatExtension()));
            if (file.exists()) {
                if (renameAll) {
                    /* Rename enabled: offer unique file name. */
                    file = FileChooserDialog.uniqueFile(file);
                } else if (!overwriteAll) {
                    // Answer 1 overwrites this and later files, 2 renames this file, 3 renames
                    // this and later files, and 4 stops the export. Any other value matches no
                    // branch and overwrites this file only.
                    int options = FileChooserDialog.askOverwrite(parent, "Exporting Images", file.getName());
                    if (options == 4) {
                        /* Cancel the whole export. */
                        break;
                    }

                    if (options == 2) {
                        /* Unique name for this file. */
                        file = FileChooserDialog.uniqueFile(file);
                    }

                    if (options == 3) {
                        /* Unique names for this and all following files. */
                        renameAll = true;
                        file = FileChooserDialog.uniqueFile(file);
                    }

                    if (options == 1) {
                        /* Overwrite this and all following files without asking. */
                        overwriteAll = true;
                    }
                }
            }

            // Null items are skipped, and any write errors are reported inside writeImage.
            DrawingCanvas doc = catalog.getItem(i);
            if (doc != null) {
                ImageExporter.writeImage(parent, doc, form.getFormatExtension(), file);
            }
        }
        // Runs after a cancel or break as well as after a full run.
        catalog.refresh();
    }
}
