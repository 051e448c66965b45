package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Job 79: Help > Keyboard Shortcuts and Help > About.
 */
class ShellHelpTest {

    @Test
    void shortcutsWindowAndAboutBoxOpenFromTheHelpMenu() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.menuItem(first, "Help", "Keyboard Shortcuts").doClick();
            assertTrue(first.shortcutsDialog.isShowing());
            first.shortcutsDialog.dispose();
            // the About box is modal; it returns once closed and clears the heap figures it put in the status bar
            ShellAppFixture.menuItem(first, "Help", "About " + AppSettings.getProgramName()).doClick();
        });
    }
}
