/*
 * Width and height in double units: the page size in model units, the size of a colour-map image.
 */
package dorvira;

import java.awt.geom.Dimension2D;

public class Axes extends Dimension2D {

    private double width;
    private double height;

    public Axes(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
