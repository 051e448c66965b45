/*
 * Saves a new project holding one table, triggers its autosave, and checks that the backup is
 * written beside the project file as "~$a.mppz.autosave". The backup is moved aside while the
 * window closes and moved back afterwards, to leave a backup behind. The project is then opened
 * from the first window, where the fixture closes the recovery question without a choice. After
 * that, the backup name must be gone and exactly one dated copy, a-*.mppz, must exist.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Job 75: each project window auto-saves a backup, and opening the project offers the backup.
 */
class ShellAutosaveTest {

    @Test
    void backupIsWrittenAndKeptAsADatedCopyWhenTheProjectIsOpened() throws Exception {
        MainWindow first = ShellAppFixture.start();
        File dir = Files.createTempDirectory("shell-autosave").toFile();
        // The name a.mppz fixes both the expected backup name and the "a-" prefix of the dated
        // copy.
        File file = new File(dir, "a.mppz");
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(first, "Project", "New Project").doClick();
            java.util.List<MainWindow> windows = WindowManager.getInstance().getWindows();
            // The window just created by New Project is the last one in the manager's list.
            MainWindow w = windows.get(windows.size() - 1);
            ShellAppFixture.menuItem(w, "Project", "New Table").doClick();
            w.getPlotModel().setFile(file);
            assertTrue(w.saveProject());
        });
        ShellAppFixture.onEdt(() -> {
            java.util.List<MainWindow> windows = WindowManager.getInstance().getWindows();
            MainWindow w = windows.get(windows.size() - 1);
            // Calls autoSave directly instead of waiting for the timer to fire.
            w.getAutosaveTimer().autoSave();
            File backup = ProjectFileWriter.autosaveFile(w.getPlotModel(), file);
            assertEquals(new File(dir, "~$a.mppz.autosave"), backup);
            assertTrue(backup.isFile());
            File left = new File(dir, "left");
            // The backup is held under another name across the close and restored after it, so it
            // exists when the project is opened.
            assertTrue(backup.renameTo(left));
            assertTrue(w.tryClose(false));
            // a backup left behind, as after a crash
            assertTrue(left.renameTo(backup));

            // the recovery question is closed without a choice: nothing opens, both files stay
            first.openFile(file);
            assertFalse(backup.exists());
            // Counts the files whose names start with "a-" and end with ".mppz"; exactly one must
            // be found.
            assertEquals(1, dir.listFiles((d, n) -> n.startsWith("a-") && n.endsWith(".mppz")).length);
        });
    }
}
