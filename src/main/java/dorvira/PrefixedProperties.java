package dorvira;

import java.util.HashSet;
import java.util.Set;

/**
 * Drawing element whose properties are the keys of a source settings object that start with a
 * prefix, such as the legend box or a label style of a plot. A value is read from the source, with
 * the default of its kind where the source has none, until the element is given a value of its
 * own; changes are written back to the source while writing to it is on.
 */
public class PrefixedProperties extends GraphicObject {

    private final Settings source;
    private final String prefix;
    private boolean writeToSource = false;
    private final Set<Object> ownKeys = new HashSet<Object>();
    private boolean made = false;

    public PrefixedProperties(String kind, Settings source, String prefix) {
        super(kind);
        this.source = source;
        this.prefix = prefix;
        for (String key : (Set<String>) source.keySet()) {
            if (key.startsWith(prefix)) {
                super.setString(key.substring(prefix.length()), source.getString(key));
            }
        }
        super.setString("type", kind);
        applyDefaults();
        ownKeys.add("type");
        made = true;
        writeToSource = true;
    }

    /**
     * Gives the source the values of this element that it lacks.
     */
    public void apply() {
        for (String key : (Set<String>) keySet()) {
            if (!"type".equals(key) && source.getString(prefix + key) == null) {
                source.setString(prefix + key, getString(key));
            }
        }
    }

    public GraphicObject build() {
        return this;
    }

    public void setWriteToSource(boolean writeToSource) {
        this.writeToSource = writeToSource;
    }

    /**
     * Sets a value of this element alone, such as a text worked out for display.
     */
    public void setValueBase(String key, Object value) {
        ownKeys.add(key);
        super.setString(key, value == null ? null : value.toString());
    }

    @Override
    public String getString(Object key) {
        String value = made && !ownKeys.contains(key) ? source.getString(prefix + key) : null;
        return value != null ? value : super.getString(key);
    }

    @Override
    public String setString(String key, String value) {
        if (made) {
            ownKeys.add(key);
        }
        if (writeToSource) {
            source.putString(prefix + key, value);
        }
        return super.setString(key, value);
    }
}
