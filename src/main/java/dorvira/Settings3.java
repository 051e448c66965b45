/*
 * Stores settings as string Properties entries, with typed getters and setters that turn ints,
 * doubles, booleans, colors and chars into text and back. Each getter falls back to a caller
 * default when a value is missing or cannot be parsed. Lookups check this object's own keys first
 * and then a parent Settings3 given to the constructor. save writes only this object's own entries
 * as key=value lines, and load reads that format back.
 */
package dorvira;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class Settings3 extends Properties {

    /**
     * Both writeAll and load use this character set, so a saved file is read back with the same
     * decoding.
     */
    private static String encoding = "UTF-8";

    public Settings3() {
        super();
    }

    /**
     * Stores the parent in the inherited defaults field. getProperty consults it only for keys
     * this object lacks, and a parent with its own parent forms a longer chain.
     */
    public Settings3(Settings3 parent) {
        super.defaults = parent;
    }

    @Override
    public Object setProperty(String key, String value) {
        return super.setProperty(key, value);
    }

    /**
     * An own entry wins even when a parent also holds the key. A miss with no parent yields null.
     */
    @Override
    public String getProperty(String key) {
        String ret;
        if (super.containsKey(key)) {
            ret = super.getProperty(key);
        } else {
            if (defaults != null) {
                ret = defaults.getProperty(key);
            } else {
                ret = null;
            }
        }
        return ret;
    }

    public void setString(String key, String value) {
        setProperty(key, value);
    }

    public String getStringOrDefault(String key, String def) {
        String s = getProperty(key);
        if (s == null) {
            return def;
        }
        return s;
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public void setInt(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /**
     * A missing key gives the empty string from getString, which parseInt rejects. So both an
     * absent value and a malformed one such as "12a" return def.
     */
    public int getIntOrDefault(String key, int def) {
        try {
            return Integer.parseInt(getString(key));
        } catch (Exception e) {
            return def;
        }
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public void setDouble(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    public double getDoubleOrDefault(String key, double def) {
        try {
            return Double.parseDouble(getString(key));
        } catch (Exception e) {
            return def;
        }
    }

    public double getDouble(String key) {
        return getDoubleOrDefault(key, 0.0);
    }

    public void setBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * Only the exact lowercase strings "true" and "false" count, so "TRUE" or " true" fall back to
     * def.
     */
    public Boolean getBooleanOrDefault(String key, boolean def) {
        String v = getString(key);
        if ("true".equals(v)) {
            return true;
        }
        if ("false".equals(v)) {
            return false;
        }
        return def;
    }

    public Boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    /**
     * Writes the packed ARGB integer in decimal, alpha included, and the getter reads it with the
     * alpha flag set. Opaque red, for example, is stored as -65536 and comes back opaque.
     */
    public void setColor(String key, Color color) {
        setProperty(key, "" + color.getRGB());
    }

    public Color getColorOrDefault(String key, Color def) {
        String v = getString(key);
        if (v == null) {
            return def;
        }
        try {
            return new Color(Integer.parseInt(v), true);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Only the first character of the stored value is used, so a stored ",;" returns ','.
     */
    public char getCharOrDefault(String key, char def) {
        String s = getString(key);
        if (s == null || s.length() <= 0) {
            return def;
        }
        return s.charAt(0);
    }

    public void setChar(String key, char value) {
        this.setProperty(key, "" + value);
    }

    /**
     * Writes to the same path with a trailing "t" added, then moves that file over the target. If
     * writeAll throws, the move is never reached and the existing file stays as it was.
     */
    public void save(File file) throws IOException {
        File tmpfile = new File(file.getAbsolutePath() + "t");
        writeAll(tmpfile);
        Files.move(tmpfile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Iterates keySet, so entries that only a parent holds are not written. Each value is fetched
     * through getProperty and written as it is, one line each, using the platform line separator.
     */
    private void writeAll(File file) throws IOException {
        String eol = System.getProperty("line.separator");
        try (BufferedWriter wr = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file),
                        encoding), 65536)) {
            Set keys = this.keySet();
            Iterator itr = keys.iterator();
            while (itr.hasNext()) {
                Object obj = itr.next();
                if (obj != null) {
                    String key = obj.toString();
                    wr.write(key + "=" + getProperty(key) + eol);
                }
            }
        }
    }

    /**
     * Entries are added on top of what this object already holds, so keys absent from the file
     * keep their values. A line is split at its first '=', so "a=b=c" gives key "a" and value
     * "b=c". A line starting with '=' or without one is ignored. Returns false when opening or
     * reading the file throws an IOException.
     */
    public boolean load(File file) {
        boolean result = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file),
                            encoding), 65536);
            String line;
            while ((line = reader.readLine()) != null) {
                line = stripLeadingSpaces(line);
                if (!line.startsWith("#")) {
                    int sep = line.indexOf('=');
                    if (sep > 0) {
                        String key = line.substring(0, sep);
                        String value = line.substring(sep + 1, line.length());
                        this.setProperty(key, value);
                    }
                }
            }
        } catch (IOException e) {
            result = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Removes only ' ' characters, not tabs, so "  a=b" becomes "a=b". The same string object is
     * returned when nothing is stripped.
     */
    public static String stripLeadingSpaces(String str) {
        if (str == null) {
            return null;
        }
        int nb = 0;
        while (nb < str.length() && str.charAt(nb) == ' ') {
            nb++;
        }
        if (nb == 0) {
            return str;
        }
        return str.substring(nb, str.length());
    }
}
