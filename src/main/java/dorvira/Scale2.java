/*
 * Axis or colour scale: maps a data value into the space in which the axis is linear, and back.
 * Held by the ColorScaleRegistry under its name.
 */
package dorvira;

public interface Scale2 {

    String getName();

    double transform(double value);

    double inverse(double value);

    boolean isLog();
}
