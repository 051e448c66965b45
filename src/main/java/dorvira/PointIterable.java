/*
 * Anything that can produce a PointIterator over its points.
 */
package dorvira;

public interface PointIterable {

    PointIterator iterator();

}
