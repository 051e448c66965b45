/*
 * Cursor over points: next advances without returning a value, and the getters read the current
 * point.
 */
package dorvira;

public interface PointIterator {

    boolean hasNext();

    void next();
    
    double getX();

    double getY();

    int getIndex();

}
