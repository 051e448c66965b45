/*
 * Gives one interface over a list of LicenseStore objects, which the constructor fills with a
 * single EncryptedLicenseStore. Decoding and loading ask each store in turn and keep the first
 * non-null result. Every status query goes through currentLicense, which re-reads and re-decodes
 * the key from AppSettings.getSettings() on each call, so a license saved with saveLicense is
 * reflected straight away.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

/*
 * Decodes keys, saves and loads them from preferences
 */
public class LicenseManager {
	private final AppSettings settings;
	private final IdSource seed;
	/**
	 * The order of this list decides which store wins in the lookup loops.
	 */
	private final List stores = new ArrayList();

	public LicenseManager(AppSettings preferences, IdSource keyIds) {
		settings = preferences;
		seed = keyIds;
		stores.add(new EncryptedLicenseStore(keyIds));
	}
	
	/**
	 * Returns a valid key or null
	 */
	public LicenseStatus decodeKey(String text) {
		// A store that throws is reported on stderr and the next one is tried; null means no store
		// accepted the text.
		LicenseStatus result = null;
		
		for(Iterator iter = stores.iterator(); iter.hasNext();) {
			LicenseStore store = (LicenseStore) iter.next();
			try {
				result = store.decode(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result != null) {
				break;
			}
		}
	
		return result;
	}

	/**
	 * Like the queries below, this decodes the stored key again on every call; none of them caches
	 * a result.
	 */
	public boolean isTrialValid() {
		LicenseStatus key = currentLicense();
		return key != null && key.isActivated() && !key.isExpired();
	}
	
	public boolean isValid() {
		LicenseStatus key = currentLicense();
		return key != null && !key.isExpired();
	}	

	public boolean isActive() {
		LicenseStatus key = currentLicense();
		return key != null && key.isTrial();
	}
	
	public boolean isLifetime() {
		LicenseStatus key = currentLicense();
		return key != null && key.isLifetime();
	}	

	public boolean isTimedLicense() {
		LicenseStatus key = currentLicense();
		return key != null && key.isNotActivated() && !key.isLifetime();
	}	
	
	public int getExpiryDay() {
		LicenseStatus key = currentLicense();
		if(key != null) {
			return key.getExpiryDay();
		}
		// With no stored key the result is Integer.MAX_VALUE, later than any epoch day a key can
		// hold.
		return Integer.MAX_VALUE;
	}
	
	public String getOwner() {
		LicenseStatus key = currentLicense();
		if(key != null) {
			return key.getUserName();
		}
		return "";
	}
	
	public String describe() {
		LicenseStatus key = currentLicense();
		if(key != null) {
			return key.getEmail();
		}
		
		return "";
	}

	/**
	 * Returns the key saved in settings
	 */
	public LicenseStatus currentLicense() {
		// Reads from the global AppSettings instance, not from the settings field.
		return loadFromPrefs(AppSettings.getSettings());
	}
	
	/**
	 * Returns a key from new settings
	 */
	public LicenseStatus loadFromPrefs(Settings3 prefs) {
		LicenseStatus key = null;

		for(Iterator iter = stores.iterator(); iter.hasNext();) {
			LicenseStore store = (LicenseStore) iter.next();
			try {
				key = store.loadFromPrefs(prefs);
			} catch (Exception e) {}
			if(key != null) {
				break;
			}
		}
	
		return key;
	}
	
	/**
	 * Returns a key from older preferences
	 */
	public LicenseStatus loadFromPreferences(Preferences prefs) {
		// Same lookup as loadFromPrefs but against a Preferences node, printing the node's path
		// when a key is found.
		LicenseStatus key = null;

		for(Iterator iter = stores.iterator(); iter.hasNext();) {
			LicenseStore store = (LicenseStore) iter.next();
			try {
				key = store.loadFromPreferences(prefs);
			} catch (Exception e) {}
			if(key != null) {
				break;
			}
		}
	
		if(key != null) {
			System.out.println("Loaded key from: " + prefs.absolutePath());
		} 
		
		return key;
	}

	public void saveLicense(LicenseStatus key) {
		// Delegates to the key itself, so a null key throws NullPointerException.
		key.saveToSettings(AppSettings.getSettings());
	}


	public void clearPrefs(Settings3 prefs3) {
		for(Iterator iter = stores.iterator(); iter.hasNext();) {
			LicenseStore store = (LicenseStore) iter.next();
			store.clearPrefs(prefs3);
		}
	}		
	
	public void clearPreferences(Preferences prefs) {
		for(Iterator iter = stores.iterator(); iter.hasNext();) {
			LicenseStore store = (LicenseStore) iter.next();
			store.clearPreferences(prefs);
		}
	}

	/**
	 * Returns an encrypted key in a displayable form.
	 */
	public String newKeyString () {
		// Always uses the first store, the EncryptedLicenseStore added in the constructor, so new
		// keys are trial keys encrypted with its defaultKey.
		LicenseStore store = (LicenseStore) stores.get(0);
		String keyString = store.createKey();
		return keyString;
	}
}
