package dorvira;

import java.util.prefs.Preferences;

/**
 * A LicenseStore parses and creates LicenseInfo objects
 */
public abstract class LicenseStore {
	private IdSource seed;

	public LicenseStore(IdSource aSeed) {
		seed = aSeed;
	}

	/**
	 * Decodes a key from its text form
	 */
	public abstract LicenseStatus decode(String text);

	/**
	 * Returns an encoded key that this store can read
	 */
	public abstract String createKey();
	
	/**
	 * Returns a key from older preferences
	 */
	public abstract LicenseStatus loadFromPreferences(Preferences prefs);
	
	/**
	 * Returns a key from new settings
	 */
	public abstract LicenseStatus loadFromPrefs(Settings3 prefs3);
		
	
	public abstract void saveToPreferences(Preferences prefs, LicenseStatus key);
	
	public abstract void saveToPrefs(Settings3 prefs3, LicenseStatus key);
	
	public abstract void clearPreferences(Preferences prefs);
	
	public abstract void clearPrefs(Settings3 prefs3);
};
