package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportAction implements ActionListener {
    final AppWindow appWindow;
    final WindowHelper helper;
    ImportAction( WindowHelper windowHelper, AppWindow aw ) {
        helper = windowHelper;
        appWindow = aw;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        helper.setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
        TableImporter importer = new TableImporter(
                appWindow.getFrame(), helper.lastDirectory);
        if ( importer.hasFiles() ) {
            helper.dirty = false;
            helper.pendingItems = WindowHelper.importedItems( importer.getFiles() );
            helper.resetImport();
            helper.reloadFile();
            helper.rebuildViews();
            helper.updateViews();
        }
        helper.setCursor(Cursor.getDefaultCursor());
    }
}
