/*
 * Drives project windows through the Project menu. newWindow clicks New Project and returns the
 * last window in the manager's list. The first test checks that an untitled window opens and
 * closes without a prompt. The second saves a project and finds it first in the recent list. It
 * then reopens the project in a new window, and a second open of the same file returns that same
 * window. Last, it checks that Open Recent Project ends with Clear Recent List, which empties the
 * list.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1-5: new project, save, recent list, open, close.
 */
class ShellProjectTest {

    /**
     * Clicks a menu item, so it must run on the event thread; both callers run it inside onEdt.
     */
    private static MainWindow newWindow(MainWindow any) {
        ShellAppFixture.menuItem(any, "Project", "New Project").doClick();
        java.util.List<MainWindow> windows = WindowManager.getInstance().getWindows();
        return windows.get(windows.size() - 1);
    }

    @Test
    void newProjectOpensAnUntitledWindowThatClosesOnItsOwn() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            int before = WindowManager.getInstance().getWindows().size();
            MainWindow w = newWindow(first);
            assertEquals(before + 1, WindowManager.getInstance().getWindows().size());
            assertNotSame(first, w);
            // The title of a project that has no file starts with "Untitled - ".
            assertTrue(w.getFrame().getTitle().startsWith("Untitled - "));
            // A new project with no changes closes at once, and the window count goes back to its
            // earlier value.
            assertTrue(w.tryClose(false));
            assertEquals(before, WindowManager.getInstance().getWindows().size());
        });
    }

    @Test
    void savedProjectIsListedAsRecentAndOpensInAnEmptyWindow() throws Exception {
        MainWindow first = ShellAppFixture.start();
        File file = Files.createTempDirectory("shell-project").resolve("p.mppz").toFile();
        MainWindow[] saved = new MainWindow[1];
        ShellAppFixture.onEdt(() -> {
            saved[0] = newWindow(first);
            ShellAppFixture.menuItem(saved[0], "Project", "New Table").doClick();
            saved[0].getPlotModel().setFile(file);
            assertTrue(saved[0].saveProject());
        });
        ShellAppFixture.onEdt(() -> {
            assertTrue(file.isFile());
            // The newest entry, at index 0, is the saved file's absolute path.
            assertEquals(file.getAbsolutePath(), WindowManager.getInstance().getRecentFiles().getEntries().get(0));
            // saved, so it closes without asking
            assertTrue(saved[0].tryClose(false));

            MainWindow empty = newWindow(first);
            assertSame(empty, empty.openProjectFile(file));
            assertEquals(file, empty.getPlotModel().getFile());
            // The only child is the table added before saving.
            assertEquals(1, empty.getPlotModel().getChildCount());
            // a second request for the same file brings its window forward instead of loading again
            assertSame(empty, first.openProjectFile(file));
            assertTrue(empty.tryClose(false));

            // the Project menu rebuilds Open Recent Project, which ends with Clear Recent List
            ShellAppFixture.menuItem(first, "Project", "Open Recent Project");
            // The menu is rebuilt by menuItem's menuSelected calls, and its last item must be the
            // Clear Recent List item.
            assertSame(first.clearRecentListMenuItem, first.openRecentMenu.getItem(first.openRecentMenu.getItemCount() - 1));
            first.clearRecentListMenuItem.doClick();
        });
        // Checked after onEdt has returned, so the click has run.
        assertTrue(WindowManager.getInstance().getRecentFiles().getEntries().isEmpty());
    }
}
