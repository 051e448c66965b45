/*
 * Checks that ProjectLoader leaves the window's project untouched when an archive declares a newer
 * project version or holds broken XML. It also checks that a second save to the same path replaces
 * the file. The helper wraps given XML as the single project.xml entry of a zip file in the
 * temporary folder.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2 refusals and job 4's save over an existing file (written to .bak, CRC checked, renamed). */
class DocProjectRefusalTest {

    @TempDir
    Path dir;

    /**
     * try-with-resources closes the zip stream before the file is returned, so the archive is
     * complete when a loader opens it.
     */
    private File archive(String name, String xml) throws Exception {
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("project.xml"));
            out.write(xml.getBytes("UTF-8"));
            out.closeEntry();
        }
        return file;
    }

    @Test
    void newerAndCorruptProjectsAreRefused() throws Exception {
        ShellAppFixture.start();
        MainWindow[] w = new MainWindow[1];
        ShellAppFixture.onEdt(() -> w[0] = WindowManager.getInstance().createWindow());
        BlockingProgressPane progress = new BlockingProgressPane(w[0].getFrame(), "Loading", null);

        // The archive is well formed but declares projectVersion 3.5; after run the project still
        // has no file and no items.
        File newer = archive("newer.mppz", "<Project name=\"P\"><Property name=\"projectVersion\" val=\"3.5\"/>"
                + "<DataSet name=\"D\" type=\"root\"><FolderBegin name=\"F\"/><FolderEnd/></DataSet></Project>");
        new ProjectLoader(w[0], progress, newer).run();
        assertNull(w[0].getPlotModel().getFile());
        assertTrue(w[0].getPlotModel().getItems().isEmpty());

        // The XML stops inside an attribute, so it cannot be parsed, and the refused path must
        // also stay out of the recent files list.
        File corrupt = archive("corrupt.mppz", "<Project name=\"P\"><Folder name=");
        new ProjectLoader(w[0], progress, corrupt).run();
        assertNull(w[0].getPlotModel().getFile());
        assertFalse(WindowManager.getInstance().getRecentFiles().getEntries().contains(corrupt.getAbsolutePath()));
    }

    @Test
    void savingOverAnExistingFileReplacesItThroughTheBackup() throws Exception {
        MainWindow first = ShellAppFixture.start();
        MainWindow[] w = new MainWindow[2];
        ShellAppFixture.onEdt(() -> {
            w[0] = WindowManager.getInstance().createWindow();
            w[1] = WindowManager.getInstance().createWindow();
        });
        File file = dir.resolve("twice.mppz").toFile();
        Table table = new Table(2, 3);
        table.setName("First");
        table.getColumn(1).setValue(2, 7.25);
        ShellAppFixture.onEdt(() -> new AddComponentsEdit(w[0].getPlotModel(), table).execute());
        ProjectFileWriter writer = new ProjectFileWriter(w[0], new BlockingProgressPane(w[0].getFrame(), "Saving", null));
        assertTrue(writer.saveTo(file));
        ShellAppFixture.onEdt(() -> table.setName("Second"));
        // The second save goes over an existing file; afterwards no .bak remains, and the reloaded
        // table has the new name with its 7.25 intact.
        assertTrue(writer.saveTo(file));
        assertFalse(new File(file.getPath() + ".bak").exists());

        new ProjectLoader2(w[1], new BlockingProgressPane(w[1].getFrame(), "Loading", null)).load(file);
        Table t = (Table) w[1].getPlotModel().getItems().get(0);
        assertEquals("Second", t.getLabel());
        assertEquals(7.25, t.getColumn(1).getValue(2));
    }
}
