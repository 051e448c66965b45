package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Dropped files: project files are opened, text files go to the import dialog.
 */
class FileDropHandler {

    static boolean importFiles(TransferHandler.TransferSupport support) {
        try {
            List files = (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            MainWindow window = WindowManager.getInstance().getActiveWindow();
            if (window == null || files == null || files.isEmpty()) {
                return false;
            }
            WindowManager.openFiles(window, files, null);
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }
}
