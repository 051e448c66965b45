/*
 * Keeps up to 20 recently used file paths, newest first, and stores them in the settings under the
 * keys "recent0" to "recent19".
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class RecentFiles {
    
    private final List entries = new ArrayList(5);

    public void load() {
        Settings3 preferences = AppSettings.getSettings();
        
        // Reads from "recent19" down to "recent0" because add inserts at the front, so "recent0"
        // ends up first, as it was saved.
        for (int i = 19; i >= 0; i--) {
            String file = preferences.getStringOrDefault("recent"+ i, "");
            if (file.length() > 0) {
                add(file);
            }
        }             
    }
    
    public void save() {
        Settings3 preferences = AppSettings.getSettings();
        
        for (int i = 0; i < entries.size(); i++) {

            preferences.setString("recent"+ i, (String) entries.get(i));
        }
    }
    
    public void add(String filePath) {
        // A new path evicts the oldest entries until there is room. A path already in the list is
        // moved to the front instead of being duplicated.
        if (!entries.contains(filePath)) {
            
            while (entries.size() >= 20) {
                entries.remove(entries.size() - 1);
            }            
            
            entries.add(0, filePath);
        } else {
            entries.remove(filePath);
            entries.add(0, filePath);
        }
    }
    
    public List getEntries() {
        return entries;
    }
    
    public void clear() {
        Settings3 preferences = AppSettings.getSettings();
        for (int i = 0; i < entries.size(); i++) {
            preferences.remove("recent"+ i);
        }
        
        entries.clear();
    }    
}
