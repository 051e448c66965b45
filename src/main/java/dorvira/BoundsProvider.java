/*
 * A data source that knows the rectangle its values span.
 */
package dorvira;

public interface BoundsProvider {

    DoubleRect getBounds();
}
