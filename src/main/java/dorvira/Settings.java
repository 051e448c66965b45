/*
 * Holds settings as a string-to-string map and adds typed getters and setters for numbers,
 * booleans, colors and fonts. Writes through putString, and through the put helpers built on it,
 * notify the SelectionListener4 listeners and the property listeners when the value changes.
 * setString, copyTo, put, putAll, remove and clear write the map without any notification. It is
 * an Item whose equality is identity, and copyItem returns an unnamed copy of its entries.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A string table extended by setting handling methods.
 */
public class Settings extends Item implements Map {
    /**
     * Backing store; every Map method of this class delegates here.
     */
    private final Map map = new HashMap();
    private final ArrayList listeners2 = new ArrayList();

    public Settings() {
        super("");
    }

    public Settings(String name) {
        super(name);
    }

    // settings mutation
    public String putString(String key, String value) {
        // Values longer than 10,000,000 characters are cut to that length, and the kept part is
        // copied into a new string.
        if (value != null && value.length() > 10000000) {
            value = new String(value.substring(0, 10000000).toCharArray());
        }
        String oldValue = setString(key, value);
        // Notifies only when the stored value actually changed; null values are compared too.
        if (!Objects.equals(oldValue, value)) {
            fireChanged(Collections.singleton(key));
        }
        return oldValue;
    }

    public void mergeFrom(Settings settings) {
        mergeFrom(settings, Collections.EMPTY_SET);
    }

    // settings mutation; ignores specified items
    public void mergeFrom(Settings settings, Set exclude) {
        // Collects the merged keys so that one notification covers the whole merge. Keys are
        // reported even when their value did not change.
        Set ids = new HashSet(settings.size());
        for (String key : (Set<String>)settings.keySet()) {
            if (!exclude.contains(key)) {
                setString(key, settings.getString(key));
                ids.add(key);
            }
        }

        fireChanged(ids);
    }
    
    /**
     * Sets the specified string to the specified value, if not already set.
     */
    public boolean ensureDouble(String key, double value) {
        // A missing key makes parseDouble fail on null, and an unparsable value fails as well. In
        // either case the default is stored and false is returned.
        try {
            getDouble(key);
            return true;
        } catch (Exception ex) {
            putDouble(key, value);
            return false;
        }
    }
    
    /**
     * Sets the specified string to the specified value, if not already set.
     */
    public boolean ensureInt(String key, int value) {
        // Goes through getDouble, so a stored value such as "2.5" also counts as present.
        try {
            getInt(key);
            return true;
        } catch (Exception ex) {
            putInt(key, value);
            return false;
        }
    }
    
    /**
     * Sets the specified string to the specified value, if not already set.
     */
    public boolean ensureBoolean(String key, boolean value) {
        // Checks presence only, so any stored text counts as set, even text that getBoolean reads
        // as false.
        if (containsKey(key)) {
            return true;
        } else {
            putBoolean(key, value);
            return false;
        }
    }

    // settings retrieval
    public double getDouble(String key) {
        return Double.parseDouble(getString(key));
    }
    
    public double getDoubleOr(String key, double defaultNotfound) {
        if (containsKey(key)) {
            String value = getString(key);
            // A key mapped to null gives the default; text that is not a number throws
            // NumberFormatException.
            if (value != null) {
                return Double.parseDouble(value);
            }
        }
        return defaultNotfound;
    }

    // settings mutation
    public void putDouble(String key, double value) {
        putString(key, Double.toString(value));
    }
    
    
    // settings retrieval
    public int getInt(String key) {
        // Rounds the double, so "2.5" gives 3 and "-2.5" gives -2.
        return (int)Math.round(getDouble(key));
    }
    
    public int getIntOr(String key, int defaultNotfound) {
        if (containsKey(key)) {
            return (int)Math.round(getDouble(key));
        } else {
            return defaultNotfound;
        }
    }

    // settings mutation
    public void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }
    
    
    // settings retrieval
    public boolean getBoolean(String key) {
        String s = getString(key);
        // True for "true" in any letter case or for "1"; anything else, including a missing key,
        // gives false.
        return s != null && ("true".equals(s.toLowerCase()) || "1".equals(s));
    }
    
    public boolean getBooleanOr(String key, boolean defaultNotfound) {
        if (containsKey(key)) {
            String s = getString(key);
            return s != null && ("true".equals(s.toLowerCase()) || "1".equals(s));
        } else {
            return defaultNotfound;
        }
    }

    // settings mutation
    public void putBoolean(String key, boolean value) {
        putString(key, Boolean.toString(value));
    }   
    
    public Color getColorOr(String key, Color defaultNotFound) {
        // Colors are stored as signed ARGB ints with alpha kept. For example, opaque white is
        // stored as "-1" and read back as new Color(-1, true).
        return new Color(getIntOr(key, defaultNotFound.getRGB()), true);
    }

    public Color getColor(String key) {
        return new Color(getInt(key), true);
    }

    public void putColor(String key, Color value) {
        putInt(key, value.getRGB());
    }
    
    public String getStringOr(String key, String defaultNotFound) {
        String string = getString(key);
        if (string == null) {
            return defaultNotFound;
        } else {
            return string;
        }
    }
    
    public Font getFont(String key) {
        return FontCodec.parseFont(getString(key));
    }
    
    /**
     * Adds a listener for change events.
     */
    public void addListener(SelectionListener4 listener) {
        // Adding the same listener twice has no effect.
        if (!listeners2.contains(listener)) {
            listeners2.add(listener);
        }
    }

    /**
     * Removes a listener for change events.
     */
    public void removeListener(SelectionListener4 listener) {
        listeners2.remove(listener);
    }

    /**
     * Notifies all listeners that settings changed.
     */
    public void fireChanged() {
        fireChanged(Collections.EMPTY_SET);
    }
    
    /**
     * Notifies all listeners that the specified settings changed.
     */
    public void fireChanged(Set changedKeys) {
        // SelectionListener4 listeners run first, in the order they were added. Property listeners
        // then get a MultiPropertyChange with the same key set; fireChanged() passes an empty set.
        for (SelectionListener4 listener : (ArrayList<SelectionListener4>) listeners2) {
            listener.onSelectionChanged(changedKeys);
        }

        // notify property listeners
        firePropertyChanged(new MultiPropertyChange(this, changedKeys));
    }

    @Override
    public boolean equals(Object obj) {
        // Two settings objects are equal only when they are the same instance, whatever their
        // content.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    // ---------------------------------------------------------------------------------------
    public void copyTo(Settings other) {
        for (String key : (Set<String>)keySet()) {
            // Uses setString, so the target's listeners are not notified.
            other.setString(key, getString(key));
        }
    }

    public Settings duplicate() {
        // The copy has an empty name and no listeners.
        Settings other = new Settings();
        copyTo(other);
        return other;
    }
    
    // ---------------------------------------------------------------------------------------    
    
    public String setString(String key, String value) {
        // Raw write with no length limit and no notification; returns the previous value, or null.
        return (String)map.put(key, value);
    }    

    // --------------------------------------------------------------------------------------- 
    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public String getString(Object key) {
        return (String)map.get(key);
    }

    public String removeString(Object key) {
        return (String)map.remove(key);
    }

    @Override
    public void putAll(Map m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set keySet() {
        return map.keySet();
    }

    @Override
    public Collection values() {
        return map.values();
    }

    @Override
    public Set entrySet() {        
        return map.entrySet();
    }

    @Override
    public String getTypeName() {
        return "Style";
    }

    public Item toStyle() {
        return getParent();
    }
    
    public void loadStyle(Item task) {
        removeString(task);
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }
    
    @Override
    public Object remove(Object key) {
        return removeString(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Non-string keys or values fail the cast with ClassCastException.
        return setString((String)key, (String)value);
    }

    @Override
    public Object get(Object key) {
        return getString(key);
    }
    
}
