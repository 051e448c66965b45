package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/** Job 24: a text file dropped on the main window goes through the import dialog into a new table. */
class TableDropImportTest {

    private static Transferable files(File f) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return List.of(f);
            }
        };
    }

    @Test
    void droppedFileIsImported() throws Exception {
        MainWindow w = ShellAppFixture.start();
        File f = File.createTempFile("dropped", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "1\t10\n2\t20\n3\t30\n");
        String name = f.getName().replace(".txt", "");
        SwingUtilities.invokeLater(() -> {
            TransferHandler h = w.getFrame().getTransferHandler();
            TransferHandler.TransferSupport s = new TransferHandler.TransferSupport(w.getFrame(), files(f));
            assertTrue(h.canImport(s));
            h.importData(s); // the dialog is modal: this returns when it closes
        });
        WindowHelper[] wizard = new WindowHelper[1];
        for (int i = 0; i < 100 && wizard[0] == null; i++) {
            Thread.sleep(100);
            ShellAppFixture.onEdt(() -> {
                for (Window d : Window.getWindows())
                    if (d instanceof WindowHelper && d.isShowing())
                        wizard[0] = (WindowHelper) d;
            });
        }
        ShellAppFixture.onEdt(() -> wizard[0].acceptImport());
        ShellAppFixture.onEdt(() -> {
            Project p = w.getPlotModel();
            Table t = null;
            for (int i = 0; i < p.getChildCount(); i++)
                if (p.getChildAt(i) instanceof Table && name.equals(p.getChildAt(i).toString()))
                    t = (Table) p.getChildAt(i);
            assertEquals(3, t.getRowCount());
            assertEquals(20, t.getValue(1, 1), 0);
        });
    }
}
