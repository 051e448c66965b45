/*
 * Base for indexed x, y series that supplies a position-based iterator; subclasses give the size
 * and the per-position values and source indexes.
 */
package dorvira;

public abstract class AbstractSeries implements PointIterable {

    public abstract int size();

    public abstract double getX(int i);

    public abstract double getY(int i);

    public abstract int getIndex(int i);

    @Override
    public PointIterator iterator() {
        return new SeriesIterator(this);
    }

}
