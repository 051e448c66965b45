/*
 * Holds the user settings, built over a set of defaults, and moves them between a settings file in
 * a per-OS folder and the system Preferences node named in the application settings.
 * loadPreferences and savePreferences work on the file. storeLicense, readPreferences and
 * clearPreferences copy the license-accepted flag and license data between the settings and the
 * system node. loaded records that license data was read from the system node, and revokeLicense
 * uses it to decide whether that node must be removed as well.
 */
package dorvira;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.prefs.Preferences;

/**
 * Preferences manager
 */
public class PreferencesManager {
        
    /** Application settings */
    private final AppSettings appSettings;

    /** Settings file */
    private final Settings3 settings;
    
    /**
     * Set only by a successful readPreferences and never reset here.
     */
    private boolean loaded = false;

    /**
     * Changed only through setChanged; no other method in this class touches it.
     */
    private boolean changed = false;
            
    /**
     * Creates new manager
     */
    public PreferencesManager(AppSettings appSettings, Settings3 defaults) {   
        this.appSettings = appSettings;
        settings = new Settings3(defaults);        
    }
       
    /**
     * Loads preferences
     */
    public void loadPreferences() {
        File preferencesDir = getPreferencesDirectory();
        File preferencesFile = new File(preferencesDir, appSettings.getProperty("preferences_file_name"));
        // If the file in the preferences directory fails to load, a file with the same name
        // relative to the working directory is tried, and the result of that second load is
        // ignored.
        if (!settings.load(preferencesFile)) {
            File defaultPreferencesFile = new File(appSettings.getProperty("preferences_file_name"));
            settings.load(defaultPreferencesFile);
        }        
    }
    
    /**
     * Saves preferences
     */
    public void savePreferences() {
        
        // Prepare for error text
        StringBuilder err = new StringBuilder();
        
        // Check that directory exists
        String fileName = appSettings.getProperty("preferences_file_name");
        File dir = getPreferencesDirectory();
        try {
            // A failure to create the folder is reported, but the save is still attempted. If the
            // save also fails, its message repeats the earlier error text, because err keeps
            // growing.
            if (!Files.isDirectory(dir.toPath())) {
                Files.createDirectories(dir.toPath());
            }
        }catch(Exception ex) {
            err.append(ex.toString()).append("<br>");
            ex.printStackTrace();
            WindowManager.showError("<html><b>Cannot save preferences file:</b><br>"
                + err.toString() + "<br>Please check write protection: lock and permissions.");
        }
                
        // Save and show error
        File file = new File(dir, fileName);
        try {
            settings.save(file);
        }catch(IOException ex) {
            err.append(file.getAbsolutePath() + ":" + "<br>" + ex.getMessage() + "<br>");
            WindowManager.showError("<html><b>Cannot save preferences file:</b><br>"
                + err.toString() + "<br>Please check write protection: lock and permissions.");
        }        
    }    
    
    /**
     * Stores license
     */
    public void storeLicense() {
        try {
            Preferences preferences = getPreferences();        
            // The flag defaults to false when the settings lack it. Every exception here,
            // including a failing flush, is swallowed, so callers get no sign of failure.
            preferences.putBoolean("license_accepted_3.0", settings.getBooleanOrDefault("license_accepted_3.0", false));
            appSettings.getLicenseManager().loadFromPrefs(settings).saveToPreferences(preferences);
            preferences.flush();                     
        }catch(Exception e) {
            
        }                                              
    }
    
    /**
     * Reads preferences
     */
    public boolean readPreferences() {
        try {
            Preferences preferences = getPreferences();
            // The flag is copied into the settings before the license is read, so it is set even
            // when the method returns false.
            settings.setBoolean("license_accepted_3.0", preferences.getBoolean("license_accepted_3.0", false));
            LicenseStatus status = appSettings.getLicenseManager().loadFromPreferences(preferences);
            // A null status leaves loaded false and reports failure.
            if (status==null) {
                return false;
            }else{
                status.saveToSettings(settings);
                loaded = true;
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }        
    }
    
    /**
     * Clears preferences
     */
    public boolean revokeLicense() {
        
        // Remove license
        Settings2.getInstance().getLicenseManager().clearPrefs(settings);

        // Clear that license was accepted
        settings.setBoolean("license_accepted_3.0", false);
        
        // Save changes
        savePreferences();
                        
        // Remove from system preferences
        if (loaded) {
            // The system node is touched only when license data was read from it; otherwise
            // updating the file by savePreferences is enough.
            return clearPreferences();
        }else{
            return true;
        }
    }
    
    /**
     * Clears preferences
     */
    private boolean clearPreferences() {
        try {
            Preferences preferences = getPreferences();
            preferences.putBoolean("license_accepted_3.0", false);
            Settings2.getInstance().getLicenseManager().clearPreferences(preferences);
            // The node is cleared and then removed, and any exception along the way makes the
            // method return false.
            preferences.removeNode();
            preferences.flush();             
            return true;
        }catch (Exception e) {
            return false;
        }            
    }

    /**
     * Gets global setup
     */
    public Settings3 getSettings() {
        return settings;
    }
    
    /**
     * Checks that system preferences can be written.
     * @return true if system allowed to write to preferences.
     */
    public boolean checkWritable() {
        try {
            Preferences preferences = getPreferences();

            final String CANWRITE_SETTING = "CanWrite";
            
            // A test key is written and then removed, with a flush after each step, so both a
            // write and a delete must succeed; any exception means the node is not writable.
            preferences.putBoolean(CANWRITE_SETTING, true);
            preferences.flush();
            preferences.remove(CANWRITE_SETTING);
            preferences.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    } 
        
    /**
     * Gets if user preferences were changed
     */
    public boolean isChanged() {
        return changed;
    }
    
    /**
     * Sets change flag
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
    
    /**
     * Gets system preferences node
     */
    private Preferences getPreferences() {
        String nodeName = appSettings.getProperty("system_preferences_node_name");
        // Everything here goes to Preferences.systemRoot(), which is shared by all users of the
        // machine, not the per-user root.
        return Preferences.systemRoot().node(nodeName);
    }
        
    /**
     * Gets preferences directory
     */
    public File getPreferencesDirectory() {
        // Matching is case-insensitive: Windows if os.name contains "windows", macOS if it starts
        // with "mac".
        final boolean iswin = System.getProperty("os.name").toLowerCase().contains("windows");
        final boolean ismac = System.getProperty("os.name").toLowerCase().startsWith("mac");
                
        String home = null;
        try {
            // If user.home cannot be read, home stays null, and the File(null, name) calls below
            // resolve the name against the current directory.
            home = System.getProperty("user.home");
        }catch(SecurityException e) {
        
        }
        
        if (iswin) {
            String AppData = null;
            File AppDataDir = null;
            try {
                AppData = System.getenv("APPDATA");
                if (AppData!=null && AppData.length()>0) {
                    AppDataDir = new File(AppData);
                }
            }catch(SecurityException e) {
                        
            }
            // On Windows the order is the APPDATA folder if it exists, then "Application Data"
            // under home, then the generic home-folder fallback at the end.
            if (AppDataDir!=null && AppDataDir.isDirectory()) {
                return new File(AppDataDir,
                   appSettings.getProperty("preferences_folder_name_windows"));
            }else{
                File DataDir = new File(home, "Application Data");
                if (DataDir.isDirectory()) {
                    return new File(DataDir,
                       appSettings.getProperty("preferences_folder_name_windows"));
                }
            }
        }else{
            if (ismac) {
                // On macOS, when this folder is missing, control falls through to the home-folder
                // path below.
                File LF = new File(home, "Library/Application Support/");
                if (LF.isDirectory()) {
                    return new File(LF,
                        appSettings.getProperty("preferences_folder_name_windows"));
                }
            }
        }            
        // Linux, Unices and others - use home folder
        return new File(home, 
            appSettings.getProperty("preferences_folder_name_unix_mac"));
    }        

    /**
     * Checks if preferences have been loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }
}
