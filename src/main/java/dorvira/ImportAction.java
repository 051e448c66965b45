/*
 * Lets the user choose files to import, replaces the helper's imported tables with them, and
 * reloads the source, preview and fit plots. Choosing nothing leaves the current data as is. A
 * wait cursor is shown during the chooser and loading.
 */
package dorvira;

import java.io.File;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportAction implements ActionListener {
    final PlotWindow appWindow;
    final WindowHelper helper;
    ImportAction( WindowHelper windowHelper, PlotWindow aw ) {
        helper = windowHelper;
        appWindow = aw;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        helper.setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
        TableImporter importer = new TableImporter(
                appWindow.getFrame(), helper.batchMode);
        File[] files = importer.getFiles();
        if ( files != null && files.length > 0 ) {
            helper.importedFiles = WindowHelper.toImportedTables( files );
            // Marked unloaded before refreshFiles and loadSource run on the new file list.
            helper.sourceLoaded = false;
            helper.refreshFiles();
            helper.loadSource();
            helper.updatePreview();
            helper.updateFitPlots();
        }
        helper.setCursor(Cursor.getDefaultCursor());
    }
}
