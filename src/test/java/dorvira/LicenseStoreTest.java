/*
 * Checks EncryptedLicenseStore both ways. A freshly created key decodes to a 30-day trial that
 * expires thirty days from today. A key whose first character is changed is refused with a
 * RuntimeException.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class LicenseStoreTest {

    private final EncryptedLicenseStore store = new EncryptedLicenseStore(new DefaultIdSource());

    @Test
    void trialKeyDecodesAsThirtyDayTrial() {
        LicenseStatus status = store.decode(store.createKey());
        assertEquals("30 days, Trial", status.getEmail());
        assertFalse(status.isExpired());
        assertFalse(status.isLifetime());
        // The expiry is compared as an epoch day with today plus 30.
        assertEquals(LocalDate.now().plusDays(30).toEpochDay(), status.getExpiryDay());
    }

    @Test
    void alteredKeyIsRefused() {
        String key = store.createKey();
        // Swapping between '0' and '1' guarantees that the first character differs from the
        // original.
        String altered = (key.charAt(0) == '0' ? '1' : '0') + key.substring(1);
        assertThrows(RuntimeException.class, () -> store.decode(altered));
    }
}
