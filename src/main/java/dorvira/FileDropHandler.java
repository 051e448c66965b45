package dorvira;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Dropped files: project files are opened, text files go to the import dialog.
 */
class FileDropHandler {

    static boolean importFiles(TransferHandler.TransferSupport support) {
        try {
            List files = (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            MainWindow window = windowOf(support.getComponent());
            if (window == null || files == null || files.isEmpty()) {
                return false;
            }
            WindowManager.openFiles(window, files, null);
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }

    /**
     * The main window the files were dropped on; the active one when the drop target is outside all of them
     */
    private static MainWindow windowOf(Component target) {
        Window frame = target instanceof Window ? (Window) target : SwingUtilities.getWindowAncestor(target);
        for (MainWindow window : WindowManager.getInstance().getWindows()) {
            if (window.getFrame() == frame) {
                return window;
            }
        }
        return WindowManager.getInstance().getActiveWindow();
    }
}
