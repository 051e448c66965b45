/*
 * Relies on ShellAppFixture's first run, which chooses the trial in the licence dialog. The tests
 * check the resulting licence state and the stored settings, that a made-up key decodes to null,
 * and that the Help menu shows neither key entry nor deactivation under the trial.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Job 78: a first run goes through the licence dialog's 30-day trial; a made-up key is refused.
 */
class ShellLicenseTest {

    @Test
    void trialChosenAtFirstRunLicensesTheProgram() throws Exception {
        ShellAppFixture.start();
        LicenseManager license = AppSettings.getInstance().getLicenseManager();
        // The trial is valid but no key is active.
        assertTrue(license.isTrialValid());
        assertFalse(license.isActive());
        assertTrue(AppSettings.isHeadless());
        // The acceptance flag counts only if it is stored; a missing key reads as false.
        assertTrue(AppSettings.getSettings().getBooleanOrDefault("license_accepted_3.0", false));
        assertEquals(AppSettings.getProgramVersion(), AppSettings.getSettings().getString("app_version"));
    }

    @Test
    void typedKeyThatIsNotAKeyIsRefused() throws Exception {
        ShellAppFixture.start();
        // decodeKey must return null for this string.
        assertNull(AppSettings.getInstance().getLicenseManager().decodeKey("0123-4567-89AB-CDEF"));
    }

    @Test
    void helpMenuOffersDeactivationOnlyForARealLicence() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            // Called only so that the Help menu's listeners build its items; the returned item is
            // not used.
            ShellAppFixture.menuItem(first, "Help", "Keyboard Shortcuts");
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (int i = 0; i < first.helpMenu.getItemCount(); i++) {
                if (first.helpMenu.getItem(i) != null) {
                    texts.add(first.helpMenu.getItem(i).getText());
                }
            }
            // The menu text ends with the » character, written as a Unicode escape.
            assertTrue(texts.contains("Online Help \u00bb"));
            assertFalse(texts.contains("Enter License Key"));
            assertFalse(texts.contains("Deactivate License Key..."));
        });
    }
}
