/*
 * Checks that OperationRegistry maps the name "Phase Correction" both to its operation function
 * and to its options panel.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Phase correction is registered beside the other operations, with its options panel. */
class FitPhaseCorrectionTest {

    @BeforeAll
    static void settings() {
        // An ApplicationSetup is installed only when no settings instance exists, so an instance
        // that is already present is kept.
        if (AppSettings.getInstance() == null)
            AppSettings.setInstance(new ApplicationSetup());
    }

    @Test
    void registeredWithItsPanel() {
        assertTrue(OperationRegistry.getFunction("Phase Correction") instanceof PhaseCorrectionOperation);
        assertTrue(OperationRegistry.createOperation("Phase Correction") instanceof PhaseCorrectionPanel);
    }
}
