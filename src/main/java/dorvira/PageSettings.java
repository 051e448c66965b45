/*
 * Page size and output resolution for a plot. Width and height are stored in points, and the pixel
 * sizes multiply them by dpi/72. The class also holds shared constants: an ascending table of size
 * steps, and the unit names with their point sizes.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

public class PageSettings extends SelectableBase
{
    /**
     * Ascending values: 0.1, 0.25, 0.5 and 0.75, then 1 to 5 in steps of 0.5, 6 to 20 in steps of
     * 1, and 25 to 100 in steps of 5, 44 values in all.
     */
    public static final ArrayList<Double> sizeSteps = new ArrayList<Double>();
    static {
        sizeSteps.add(0.1);
        sizeSteps.add(0.25);
        sizeSteps.add(0.5);
        sizeSteps.add(0.75);
        for (double i = 1; i <= 5; i += 0.5) {
            sizeSteps.add(i);
        }
        for (double i = 6; i <= 20; ++i) {
            sizeSteps.add(i);
        }
        for (double i = 25; i <= 100; i += 5) {
            sizeSteps.add(i);
        }
    }

    public static final String[] UNIT_NAMES = {"cm", "mm", "inch", "pt"};

    // size of one point in each of UNIT_NAMES
    public static final double[] UNIT_TO_CM = {0.035277777777777776,
                                               0.35277777777777775,
                                               0.013888888888888888,
                                               1.0};

    public PageSettings() {
        PageSettings self = this;

        // 160 mm by 120 mm converted to points; for example, 160 / 0.35278 is about 453.5.
        self.putDouble("width", 160/UNIT_TO_CM[1]);
        self.putDouble("height", 120/UNIT_TO_CM[1]);
        self.putInt("dpi", 300);
        self.putBoolean("fill", true);
        self.putColor("fill_color", Color.white);
    }

    public double getDpi()
    {
        return this.getDouble("dpi");
    }

    public double getDpiScale()
    {
        // Pixels per point. At the default 300 dpi this is about 4.17, so the default width is
        // about 1890 pixels.
        return this.getDouble("dpi")/72.0;
    }

    public double getWidth()
    {
        return this.getDouble("width");
    }

    public double getHeight()
    {
        return this.getDouble("height");
    }

    public Axes getSize() {
        return new Axes(getWidth(), getHeight());
    }

    public double getWidthPixels()
    {
        return this.getDouble("width")*getDpiScale();
    }

    public double getHeightPixels()
    {
        return this.getDouble("height")*getDpiScale();
    }

    public Dimension getPixelDimension() {
        // Pixel sizes are truncated toward zero, not rounded.
        return new Dimension((int) getWidthPixels(), (int) getHeightPixels());
    }

    @Override
    public PageSettings duplicate() {
        PageSettings dup = new PageSettings();
        copyTo(dup);
        return dup;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

}
