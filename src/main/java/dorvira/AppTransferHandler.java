/*
 * Swing transfer handler that accepts only file-list data and passes the import on to
 * FileDropHandler.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;

/**
 * Accepts files dropped anywhere on the main window.
 */
class AppTransferHandler extends TransferHandler {

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // canImport is checked again, so data of another flavour gives false without reaching the
        // file handler.
        return canImport(support) && FileDropHandler.importFiles(support);
    }
}
