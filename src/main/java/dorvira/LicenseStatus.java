/*
 * Base for license states: subclasses report activation, a lifetime flag and an expiry expressed
 * as an epoch day. The expired and trial checks combine these with today's date. Saving is
 * delegated to the LicenseStore passed to the constructor.
 */
package dorvira;

import java.time.LocalDate;
import java.util.prefs.Preferences;

public abstract class LicenseStatus {

    private final LicenseStore store;
    
    public LicenseStatus(LicenseStore store) {
        this.store = store;
    }

    public abstract boolean isActivated();

    public abstract boolean isLifetime();    

    public abstract int getExpiryDay();

    public final boolean isNotActivated() { 
        return !isActivated(); 
    }

    public static LocalDate today() {
        return LocalDate.now();
    }

    public final boolean isExpired() { 
        // Lifetime licenses never expire; otherwise the expiry day itself still counts as valid,
        // because isBefore is strict.
        return !isLifetime() && (LocalDate.ofEpochDay(getExpiryDay()).isBefore(today()));
    }

    public final boolean isTrial() {
        return isNotActivated() && !isExpired();
    }

    public String getUserName() {
        return "";
    }

    public String getEmail() {
        return "";
    }

    public final void saveToPreferences(Preferences prefs) {
        store.saveToPreferences(prefs, this);
    }

    public final void saveToSettings(Settings3 sets) {
        store.saveToPrefs(sets, this);
    }
}
