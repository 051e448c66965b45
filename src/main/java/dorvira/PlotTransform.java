/*
 * Supplies a transform rectangle, builds one from a view context, and maps X and Y values through
 * a given transform to screen coordinates.
 */
package dorvira;

public interface PlotTransform {
    DoubleRect getTransform();

    DoubleRect createTransform(ViewContext viewContext);

    double toScreenX(DoubleRect transform, double val);

    double toScreenY(DoubleRect transform, double val);
}
