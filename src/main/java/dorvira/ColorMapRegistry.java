/*
 * Keeps the application's palettes: ten built-in presets made in the constructor, plus user
 * palettes read from .mppc files in a settings folder. Saving, renaming and deleting write or
 * remove files and then reload or update the list, so the in-memory user list follows the folder.
 * Registered Refreshable objects are told of each change through refresh. getAllPalettes and
 * findEquivalent let other code look up maps by content, and ColorMap.setParent checks the
 * registry before attaching a map.
 */
package dorvira;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ColorMapRegistry {

    /**
     * Created lazily by getInstance; the constructor is public too, and every new instance reads
     * the folder again.
     */
    private static ColorMapRegistry instance;

    /**
     * Built-in presets in constructor order; the first is the default.
     */
    private final java.util.List palettes = new java.util.ArrayList();
    /**
     * Loaded from disk, sorted by name and rebuilt by reload.
     */
    private final java.util.List userPalettes = new java.util.ArrayList();
    private final java.util.List listeners = new java.util.ArrayList();

    private static final double[][] GRAY_COLORS = {
        {0.0, 0.0, 0.0},
        {1.0, 1.0, 1.0}};

    /**
     * Integer rows from 0 to 255 per channel, scaled by createIntPalette; GRAY_COLORS is already
     * in 0 to 1 and goes through createPalette.
     */
    private static final int[][] MAGIC_PLOT_COLORS = {
        {0, 42, 81},
        {0, 132, 209},
        {131, 202, 255},
        {217, 255, 25},
        {238, 191, 0},
        {255, 66, 14},
        {127, 0, 6}};

    private static final int[][] HOT_COLORS = {
        {0, 0, 0},
        {85, 0, 0},
        {170, 0, 0},
        {255, 0, 0},
        {255, 85, 0},
        {255, 170, 0},
        {255, 255, 0},
        {255, 255, 127},
        {255, 255, 255}};

    private static final int[][] HSV_COLORS = {
        {255, 0, 0},
        {255, 255, 0},
        {0, 255, 0},
        {0, 255, 255},
        {0, 0, 255},
        {255, 0, 255},
        {255, 0, 0}};

    private static final int[][] TEMPERATURE_COLORS = {
        {0, 69, 134},
        {255, 255, 255},
        {255, 66, 14}};

    public static ColorMapRegistry getInstance() {
        if (instance == null) {
            instance = new ColorMapRegistry();
        }
        return instance;
    }

    /**
     * Viridis is added first, which makes it the result of getDefaultPalette; user palettes load
     * last.
     */
    public ColorMapRegistry() {
        palettes.add(createPalette(PresetColorMaps.VIRIDIS, "Viridis"));
        palettes.add(createIntPalette(MAGIC_PLOT_COLORS, "DorviRa"));
        palettes.add(createPalette(PresetColorMaps.JET, "Jet"));
        palettes.add(createIntPalette(HSV_COLORS, "HSV"));
        palettes.add(createIntPalette(HOT_COLORS, "Hot"));
        palettes.add(createIntPalette(TEMPERATURE_COLORS, "Temperature"));
        palettes.add(createPalette(GRAY_COLORS, "Gray"));
        palettes.add(createPalette(PresetColorMaps.MAGMA, "Magma"));
        palettes.add(createPalette(PresetColorMaps.INFERNO, "Inferno"));
        palettes.add(createPalette(PresetColorMaps.PLASMA, "Plasma"));
        loadUserPalettes();
    }

    public java.util.List getAllPalettes() {
        // A new list on every call, presets before user palettes, so changes to it do not affect
        // the registry.
        java.util.List list = new java.util.ArrayList(palettes.size() + userPalettes.size());
        list.addAll(palettes);
        list.addAll(userPalettes);
        return list;
    }

    public ColorMap getDefaultPalette() {
        return (ColorMap) palettes.get(0);
    }

    /**
     * Matches by content through sameAs, ignoring names, and returns the first hit, so a preset
     * wins over an identical user palette; returns null when nothing matches.
     */
    public ColorMap findEquivalent(ColorMap template) {
        java.util.List list = getAllPalettes();
        for (Object o : list) {
            ColorMap p = (ColorMap) o;
            if (p.sameAs(template)) {
                return p;
            }
        }
        return null;
    }

    public boolean containsPalette(ColorMap palette) {
        return (findEquivalent(palette) != null);
    }

    public boolean isUserPalette(ColorMap palette) {
        return userPalettes.contains(palette);
    }

    /**
     * True when the palette matches one of the built-in presets (not a user palette).
     */
    public boolean isBuiltIn(ColorMap palette) {
        ColorMap match = findEquivalent(palette);
        return match != null && !isUserPalette(match);
    }

    /**
     * Replaces the user list with freshly loaded objects, so objects held from before are not the
     * ones now listed, then notifies listeners.
     */
    public void reload() {
        userPalettes.clear();
        loadUserPalettes();
        notifyListeners();
    }

    /**
     * Writes the file named after the palette, then reloads so the saved palette appears in the
     * user list.
     */
    public void save(ColorMap palette) throws IOException {
        writeFile(palette);
        reload();
    }

    public static void ensureDirectory() {
        File dir = getFolder();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    private void writeFile(ColorMap palette) throws IOException {
        ensureDirectory();
        File file = fileFor(palette.getName());
        FigureTemplateWriter.writePalette(palette, file);
    }

    public File fileFor(String name) {
        File dir = getFolder();
        return new File(dir, FileChooserDialog.ensureSuffix(name, ".mppc"));
    }

    public boolean hasFile(String name) {
        File f = fileFor(name);
        return f.exists();
    }

    /**
     * Checks only the built-in presets, not user palettes.
     */
    public boolean hasName(String name) {
        for (Object o : palettes) {
            ColorMap p = (ColorMap) o;
            if (p.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the file first and throws if that fails, leaving the list unchanged; the palette
     * leaves the list only after its file is gone.
     */
    public void delete(ColorMap palette) throws IOException {
        File file = fileFor(palette.getName());
        if (!file.delete()) {
            throw new IOException("Cannot delete palette file: " + file.getName());
        }
        userPalettes.remove(palette);
        notifyListeners();
    }

    /**
     * Removes any file already at the new name, renames the object, writes the new file, then
     * deletes the old one unless both names map to the same file, as when renaming to the same
     * name. Any IOException reloads from disk to resync the list and is rethrown, and by then the
     * object's name may already be changed.
     */
    public void rename(ColorMap palette, String name) throws IOException {
        File oldFile = fileFor(palette.getName());
        File newFile = fileFor(name);
        try {
            if (newFile.exists()) {
                if (!newFile.delete()) {
                    throw new IOException("Cannot delete existing file before renaming: " + newFile.getName());
                }
            }
            palette.setName3(name);
            writeFile(palette);
            if (!newFile.equals(oldFile)) {
                if (!oldFile.delete()) {
                    throw new IOException("Cannot delete old file: " + oldFile.getName());
                }
            }
            reload();
        } catch (IOException ex) {
            reload();
            throw ex;
        }
    }

    /**
     * Folder under the settings directory, named by the palettes_folder_name property.
     */
    public static File getFolder() {
        return new File(Settings2.getInstance().getPreferencesManager().getPreferencesDirectory(),
                        Settings2.getInstance().getProperty("palettes_folder_name"));
    }

    public void addListener(Refreshable r) {
        listeners.add(r);
    }

    public void removeListener(Refreshable r) {
        listeners.remove(r);
    }

    private void loadUserPalettes() {
        // listFiles returns null when the folder is missing or unreadable, leaving the list empty;
        // a file that fails to load is logged and skipped so the others still load.
        File[] files = getFolder().listFiles(new MppcFileFilter(this));
        if (files != null) {
            for (File f : files) {
                try {
                    userPalettes.add(FigureTemplateLoader.loadPalette(f));
                } catch (Exception e) {
                    Logger.getLogger(ColorMapRegistry.class.getName()).log(Level.SEVERE, null, e);
                }
            }
            // Sorted by name through ColorMap.compareTo.
            Collections.sort(userPalettes);
        }
    }

    /**
     * Stops are spaced evenly at i/(n - 1), e.g. three rows give 0, 0.5 and 1; channel values are
     * copied unchanged and alpha is 1.
     */
    private static ColorMap createPalette(double[][] data, String name) {
        double[] positions = new double[data.length];
        double[][] colors = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            positions[i] = (double) i / (data.length - 1);
            colors[i] = new double[4];
            colors[i][0] = (double) data[i][0];
            colors[i][1] = (double) data[i][1];
            colors[i][2] = (double) data[i][2];
            colors[i][3] = (double) 1.0;
        }
        return new ColorMap(positions, colors, name);
    }

    private static ColorMap createIntPalette(int[][] data, String name) {
        double[] positions = new double[data.length];
        double[][] colors = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            positions[i] = (double) i / (data.length - 1);
            colors[i] = new double[4];
            // Scales 0 to 255 channels to 0 to 1, e.g. 255 becomes 1.0.
            colors[i][0] = (double) data[i][0] / 255;
            colors[i][1] = (double) data[i][1] / 255;
            colors[i][2] = (double) data[i][2] / 255;
            colors[i][3] = (double) 1.0;
        }
        return new ColorMap(positions, colors, name);
    }

    private void notifyListeners() {
        for (Object o : listeners) {
            ((Refreshable) o).refresh();
        }
    }
}
