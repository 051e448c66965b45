/*
 * Holds a color gradient as two parallel arrays, sorted stop positions and matching RGBA rows, and
 * maps a scalar to a color through sampleColor. sampleColor either blends the two neighbouring
 * stops or takes the stop at or below the value. Editing methods rebuild both arrays together,
 * then notify registered PlotEventListener objects through the fire methods. resample and
 * copyWithInterpolate build new maps that keep the out-of-range and empty colors. setParent asks
 * ColorMapRegistry and refuses any map the registry holds, so only maps outside it, such as
 * copies, can get a parent.
 */
package dorvira;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;

public final class ColorMap extends Item implements Comparable {

    private Item parent;
    /**
     * Stop positions, kept sorted ascending because insertPoint and sampleColor use binary search
     * on them; the constructors store the caller's array as given, without checking its order.
     */
    private double[] positions;
    /**
     * One {red, green, blue, alpha} row per entry of positions, at the same index; every edit
     * replaces both arrays together.
     */
    private double[][] colors;
    /**
     * There is no setter; only resample and copyWithInterpolate produce a map with false, which
     * makes sampleColor return flat steps.
     */
    private boolean interpolate = true;
    /**
     * When true, positions below 0.0 or above 1.0 get belowColor or aboveColor instead of the end
     * stops.
     */
    private boolean useOutOfRange = false;
    private RgbaColor belowColor = new RgbaColor(Color.black);
    private RgbaColor aboveColor = new RgbaColor(Color.white);
    /**
     * Returned for NaN positions and for a map with no stops.
     */
    private RgbaColor emptyColor = new RgbaColor(Color.white);
    private String name5 = "";
    /**
     * Raw list of PlotEventListener, called in insertion order by the fire methods.
     */
    private final java.util.List listeners5 = new java.util.ArrayList();

    public ColorMap() {
        this.positions = new double[0];
        this.colors = new double[0][];
    }

    public ColorMap(double[] positions, double[][] colors, String name) {
        this(positions, colors);
        name5 = name;
    }

    public ColorMap(double[] positions, double[][] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public boolean isInterpolate() {
        return interpolate;
    }

    public boolean isUseOutOfRange() {
        return useOutOfRange;
    }

    public void setUseOutOfRange(boolean useOutOfRange) {
        this.useOutOfRange = useOutOfRange;
        fireModeChanged();
    }

    public RgbaColor getBelowColor() {
        return belowColor;
    }

    public void setBelowColor(RgbaColor belowColor) {
        this.belowColor = belowColor;
        fireDefaultsChanged();
    }

    public RgbaColor getAboveColor() {
        return aboveColor;
    }

    public void setAboveColor(RgbaColor aboveColor) {
        this.aboveColor = aboveColor;
        fireDefaultsChanged();
    }

    public RgbaColor getEmptyColor() {
        return emptyColor;
    }

    public void setEmptyColor(RgbaColor emptyColor) {
        this.emptyColor = emptyColor;
        fireDefaultsChanged();
    }

    public int getPointCount() {
        return positions.length;
    }

    public double getPosition(int index) {
        return positions[index];
    }

    /**
     * Builds a new RgbaColor from the stored row, so changing the returned object leaves the map
     * unchanged.
     */
    public RgbaColor getColor(int index) {
        return new RgbaColor(colors[index][0], colors[index][1], colors[index][2], colors[index][3]);
    }

    /**
     * Replaces the whole row, then notifies through fireChanged, which calls onPointChanged.
     */
    public void setColor(int index, RgbaColor color) {
        colors[index] = new double[]{color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()};
        fireChanged(index);
    }

    /**
     * Inserts the point and reports the new index through fireInserted (onPointInserted);
     * insertPoint alone inserts without notifying.
     */
    public int addPoint(double position, RgbaColor color) {
        int i = insertPoint(position, color);
        fireInserted(i);
        return i;
    }

    /**
     * Rejects unsorted input before changing anything, then inserts point by point and sends one
     * fireReset (onPointsReset) instead of per-point events. With distinct ascending inputs each later
     * point lands after the earlier ones, so the returned indices stay valid: inserting 0.2 then
     * 0.4 into {0, 1} returns {1, 2}.
     */
    public int[] insertColors(double[] positions, RgbaColor[] colors) {
        for (int i = 1; i < positions.length; i++) {
            if ((positions[i] < positions[i - 1])) {
                throw new IllegalArgumentException("Levels must be sorted ascending.");
            }
        }
        int[] indices = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            indices[i] = insertPoint(positions[i], colors[i]);
        }
        fireReset();
        return indices;
    }

    /**
     * Finds the slot by binary search and rebuilds both arrays one entry longer: the entries
     * before the slot, then the new point, then the rest; fires no event. A missing position uses
     * the insertion point, e.g. 0.25 into {0, 0.5, 1}: binarySearch returns -2, so index 1. An
     * equal position goes in at the found index, ahead of that existing stop.
     */
    public int insertPoint(double position, RgbaColor color) {
        int index = Arrays.binarySearch(positions, position);
        if (index < 0) {
            index = -(index + 1);
        }
        double[] n1 = new double[positions.length + 1];
        double[][] n2 = new double[positions.length + 1][];
        for (int i = 0; i < index; i++) {
            n1[i] = positions[i];
            n2[i] = colors[i];
        }
        n1[index] = position;
        n2[index] = new double[]{color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()};
        for (int i = index; i < positions.length; i++) {
            n1[i + 1] = positions[i];
            n2[i + 1] = colors[i];
        }
        this.positions = n1;
        this.colors = n2;
        return index;
    }

    /**
     * Rebuilds both arrays without the entry, then notifies through fireRemoved, which calls
     * onPointRemoved; index must be in range.
     */
    public void removePoint(int index) {
        double[] n1 = new double[positions.length - 1];
        double[][] n2 = new double[positions.length - 1][];
        for (int j = 0; j < index; j++) {
            n1[j] = positions[j];
            n2[j] = colors[j];
        }
        for (int j = index + 1; j < positions.length; j++) {
            n1[j - 1] = positions[j];
            n2[j - 1] = colors[j];
        }
        positions = n1;
        colors = n2;
        fireRemoved(index);
    }

    /**
     * Indices must be distinct and in range, and the caller's array is sorted in place. Each run
     * between removed indices is shifted left by the number removed so far: length 5 with {3, 1}
     * sorts to {1, 3}, copies 0 to 0 and 2 to 1, then the tail 4 to 2.
     */
    public void removePoints(int[] indices) {
        double[] n1 = new double[positions.length - indices.length];
        double[][] n2 = new double[positions.length - indices.length][];
        Arrays.sort(indices);
        int i0 = 0;
        for (int j = 0; j < indices.length; j++) {
            int i1 = indices[j];
            for (int k = i0; k < i1; k++) {
                n1[k - j] = positions[k];
                n2[k - j] = colors[k];
            }
            i0 = i1 + 1;
        }
        for (int j = i0; j < positions.length; j++) {
            n1[j - indices.length] = positions[j];
            n2[j - indices.length] = colors[j];
        }
        positions = n1;
        colors = n2;
        fireReset();
    }

    /**
     * rgba must hold at least as many entries as the stored row.
     */
    public void fillColor(int index, double[] rgba) {
        for (int j = 0; j < colors[index].length; j++) {
            rgba[j] = colors[index][j];
        }
    }

    //Nezaokrúhľuje na farebnú škálu palety
    public void sampleColor(double position, double[] rgba) {
        // position != position is true only for NaN.
        if (positions.length == 0 || position != position) {
            for (int i = 0; i < 4; i++) {
                rgba[i] = emptyColor.toArray()[i];
            }
            return;
        }
        // Without this mode, out-of-range positions fall through and take the end stops below.
        if (useOutOfRange) {
            if (position < 0.0) {
                for (int i = 0; i < 4; i++) {
                    rgba[i] = belowColor.toArray()[i];
                }
                return;
            } else if (position > 1.0) {
                for (int i = 0; i < 4; i++) {
                    rgba[i] = aboveColor.toArray()[i];
                }
                return;
            }
        }

        // An exact hit gives its own index; otherwise the insertion point minus one gives the last
        // stop below position, or -1 when position is before every stop. E.g. 0.75 in {0, 0.5, 1}:
        // binarySearch returns -3, so index 1.
        int index = Arrays.binarySearch(positions, position);
        if (index < 0) {
            index = -(index + 1) - 1;
        }
        if (index > positions.length - 1) {
            index = positions.length - 1;
        }

        // Flat color when interpolation is off, before the first stop (clamped to stop 0), or at
        // the last stop, which has no right neighbour.
        if (!interpolate || index < 0 || index == positions.length - 1) {
            if (index < 0) {
                index = 0;
            }
            double[] col = colors[index];
            for (int i = 0; i < col.length; i++) {
                rgba[i] = col[i];
            }
        } else {
            // Linear blend of every channel, alpha included: for 0.75 between 0.5 and 1 the weight
            // is (0.75 - 0.5) / 0.5 = 0.5, halfway between the two rows.
            double pos0 = positions[index];
            double pos1 = positions[index + 1];
            double c0[] = colors[index];
            double c1[] = colors[index + 1];
            for (int i = 0; i < c0.length; i++) {
                rgba[i] = pos1 == pos0 ? c1[i] : c0[i] + (c1[i] - c0[i]) * (position - pos0) / (pos1 - pos0);
            }
        }
    }

    /**
     * Builds a stepped map with levels evenly spaced stops: stop i sits at i/levels but takes the
     * color sampled at i/(levels - 1), so both end colors survive. For 4 levels the stops are 0,
     * 0.25, 0.5 and 0.75, sampled at 0, 1/3, 2/3 and 1. With 1 level the sample is 0/0, which is
     * NaN, so the single stop gets emptyColor. The result has an empty name.
     */
    public ColorMap resample(int levels) {
        double[] n1 = new double[levels];
        double[][] n2 = new double[levels][];
        for (int i = 0; i < levels; i++) {
            n1[i] = (double) i / levels;
            double sample = (double) i / (levels - 1);
            n2[i] = new double[4];
            sampleColor(sample, n2[i]);
        }
        ColorMap result = new ColorMap(n1, n2);
        // Non-interpolating, so sampleColor returns flat bands; the three default colors are
        // shared by reference.
        result.interpolate = false;
        result.useOutOfRange = useOutOfRange;
        result.emptyColor = emptyColor;
        result.belowColor = belowColor;
        result.aboveColor = aboveColor;
        return result;
    }

    public ColorMap copy() {
        return copyWithInterpolate(interpolate);
    }

    /**
     * Deep-copies positions and each color row into four-entry arrays, so edits to the copy leave
     * this map unchanged. Listeners, parent and name are not carried over, and the default
     * RgbaColor objects are shared.
     */
    public ColorMap copyWithInterpolate(boolean interpolate) {
        double[] p = new double[positions.length];
        double[][] c = new double[positions.length][];
        System.arraycopy(positions, 0, p, 0, positions.length);
        for (int i = 0; i < positions.length; i++) {
            c[i] = new double[4];
            System.arraycopy(colors[i], 0, c[i], 0, colors[i].length);
        }
        ColorMap cm = new ColorMap(p, c);
        cm.interpolate = interpolate;
        cm.useOutOfRange = useOutOfRange;
        cm.emptyColor = emptyColor;
        cm.belowColor = belowColor;
        cm.aboveColor = aboveColor;
        return cm;
    }

    public String getName() {
        return name5;
    }

    public void setName3(String name) {
        this.name5 = name;
    }

    public Item getParent3() {
        return parent;
    }

    @Override
    public void setParent(Item parent) {
        if (ColorMapRegistry.getInstance().getAllPalettes().contains(this)) {
            throw new RuntimeException("Preset palette cannot be used directly.");
        }
        this.parent = parent;
    }

    @Override
    public String getTypeName() {
        return "ColorMapPalette";
    }

    public void addListener(PlotEventListener listener) {
        listeners5.add(listener);
    }

    public void removeListener(PlotEventListener listener) {
        listeners5.remove(listener);
    }

    /**
     * Reports an insertion; listeners receive it through onPointInserted.
     */
    public void fireInserted(int index) {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onPointInserted(index);
        }
    }

    /**
     * Reports a removed point; listeners receive it through onPointRemoved.
     */
    public void fireRemoved(int index) {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onPointRemoved(index);
        }
    }

    public void fireChanged(int index) {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onPointChanged(index);
        }
    }

    public void fireReset() {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onPointsReset();
        }
    }

    public void fireDefaultsChanged() {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onDefaultsChanged();
        }
    }

    public void fireModeChanged() {
        for (int i = 0; i < listeners5.size(); i++) {
            ((PlotEventListener) listeners5.get(i)).onModeChanged();
        }
    }

    /**
     * Orders by name only, with String.compareTo, so case matters; compareTo delegates here and
     * ColorMapRegistry sorts user palettes with it.
     */
    public int compareByName(ColorMap p) {
        return name5.compareTo(p.name5);
    }

    /**
     * Content equality that ignores name, parent and listeners. It compares the flags, the three
     * default colors by equals, the positions, and every color row element by element.
     * ColorMapRegistry.findEquivalent matches maps with it.
     */
    public boolean sameAs(ColorMap p) {
        if (p == null) {
            return false;
        }
        if (interpolate != p.interpolate) {
            return false;
        }
        if (useOutOfRange != p.useOutOfRange) {
            return false;
        }
        if (!Objects.equals(belowColor, p.belowColor)) {
            return false;
        }
        if (!Objects.equals(aboveColor, p.aboveColor)) {
            return false;
        }
        if (!Objects.equals(emptyColor, p.emptyColor)) {
            return false;
        }
        if (!Arrays.equals(positions, p.positions)) {
            return false;
        }
        if (!Arrays.deepEquals(colors, p.colors)) {
            return false;
        }
        return true;
    }

    @Override
    public Item copyItem() {
        return copy();
    }

    @Override
    public Item getParent() {
        return getParent3();
    }

    @Override
    public int compareTo(Object t) {
        return compareByName((ColorMap) t);
    }

}
