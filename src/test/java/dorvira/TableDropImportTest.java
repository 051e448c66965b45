/*
 * Checks that text files dropped on the main frame are imported. files builds a Transferable that
 * offers only the Java file list flavor. drop queues the frame's TransferHandler import on the
 * event thread, polls until the import wizard shows, ticks its figure box and accepts. The test
 * checks a three-row table named after the file, and a Figure of the same name. When two files are
 * dropped, the Figure takes the first file's name.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

/** Job 24: text files dropped on the main window go through the import dialog into new tables and a Figure named after the first. */
class TableDropImportTest {

    /**
     * getTransferData returns the file list whatever flavor is asked for.
     */
    private static Transferable files(File... f) {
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

    /** Drops the files on the main window and imports them with a Figure. */
    private static void drop(MainWindow w, File... f) throws Exception {
        // invokeLater keeps the test thread free: importData blocks until the wizard closes, and
        // only this thread closes it.
        SwingUtilities.invokeLater(() -> {
            TransferHandler h = w.getFrame().getTransferHandler();
            TransferHandler.TransferSupport s = new TransferHandler.TransferSupport(w.getFrame(), files(f));
            assertTrue(h.canImport(s));
            h.importData(s); // the dialog is modal: this returns when it closes
        });
        WindowHelper[] wizard = new WindowHelper[1];
        // Polls at most 100 times, 100 ms apart, scanning every window on the event thread for a
        // showing WindowHelper.
        for (int i = 0; i < 100 && wizard[0] == null; i++) {
            Thread.sleep(100);
            ShellAppFixture.onEdt(() -> {
                for (Window d : Window.getWindows())
                    if (d instanceof WindowHelper && d.isShowing())
                        wizard[0] = (WindowHelper) d;
            });
        }
        ShellAppFixture.onEdt(() -> {
            wizard[0].figureCheck.setSelected(true);
            wizard[0].acceptImport();
            AppSettings.getSettings().setBoolean("import_create_plot", false);
        });
    }

    private static File file(String text) throws Exception {
        File f = File.createTempFile("dropped", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Returns the first project child of the given type whose label equals the name, or null.
     */
    private static Item child(Project p, Class<?> type, String name) {
        for (int i = 0; i < p.getChildCount(); i++)
            if (type.isInstance(p.getChildAt(i)) && name.equals(p.getChildAt(i).toString()))
                return p.getChildAt(i);
        return null;
    }

    @Test
    void droppedFileIsImported() throws Exception {
        MainWindow w = ShellAppFixture.start();
        // Three tab-separated rows, so column 1, row 1 holds 20.
        File f = file("1\t10\n2\t20\n3\t30\n");
        String name = f.getName().replace(".txt", "");
        drop(w, f);
        ShellAppFixture.onEdt(() -> {
            Table t = (Table) child(w.getPlotModel(), Table.class, name);
            assertEquals(3, t.getRowCount());
            assertEquals(20, t.getValue(1, 1), 0);
            assertNotNull(child(w.getPlotModel(), Figure.class, name));
        });
        // several files: the Figure is named after the first table
        File first = file("1\t1\n2\t2\n");
        // Two files in one drop: each gets its own table, and the Figure takes the first table's
        // name.
        drop(w, first, file("1\t3\n2\t4\n"));
        ShellAppFixture.onEdt(() -> assertNotNull(child(w.getPlotModel(), Figure.class, first.getName().replace(".txt", ""))));
    }
}
