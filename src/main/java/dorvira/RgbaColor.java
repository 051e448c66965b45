/*
 * Colour of a palette point: red, green, blue and alpha as doubles in 0...1, as the colour map
 * stores them and the project file writes them.
 */
package dorvira;

import java.awt.Color;

public class RgbaColor {

    private final double red;
    private final double green;
    private final double blue;
    private final double alpha;

    public RgbaColor(double red, double green, double blue, double alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public RgbaColor(Color color) {
        // AWT channels are ints 0..255, so dividing by 255.0 maps them into 0...1; e.g. red 128
        // becomes about 0.502.
        this(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0, color.getAlpha() / 255.0);
    }

    /**
     * An 0xRRGGBB value, opaque.
     */
    public RgbaColor(int rgb) {
        // new Color(int) ignores the top byte of rgb.
        this(new Color(rgb));
    }

    public double getRed() {
        return red;
    }

    public double getGreen() {
        return green;
    }

    public double getBlue() {
        return blue;
    }

    public double getAlpha() {
        return alpha;
    }

    public double[] toArray() {
        return new double[]{red, green, blue, alpha};
    }

    public Color toColor() {
        // The float Color constructor throws IllegalArgumentException outside 0...1, so each
        // component is clamped first; e.g. red 1.2 draws as 1.0.
        return new Color((float) clamp(red), (float) clamp(green), (float) clamp(blue), (float) clamp(alpha));
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals on doubles compares bit patterns, so NaN equals NaN but 0.0 differs from
        // -0.0; hashCode uses the same array.
        return o instanceof RgbaColor && java.util.Arrays.equals(toArray(), ((RgbaColor) o).toArray());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(toArray());
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
