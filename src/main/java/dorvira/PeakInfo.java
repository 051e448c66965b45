package dorvira;

/** A peak found by PeakFinder: its x, its height above the model and its half width. */
public class PeakInfo {
    public double x;
    public double y;
    public double width;

    public PeakInfo(double x, double y, double width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }
}
