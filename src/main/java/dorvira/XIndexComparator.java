/*
 * Orders grid column indices by ascending x coordinate, using Double.compare.
 */
package dorvira;

import java.util.Comparator;

class XIndexComparator implements Comparator {
  final MatrixRangeSeries grid;

  XIndexComparator(MatrixRangeSeries grid) {
    this.grid = grid;
  }

  public int compareX(Integer i1, Integer i2) {
    return Double.compare(grid.xValueAt(i1), grid.xValueAt(i2));
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Casting means any non-Integer element throws ClassCastException.
    return compareX((Integer) o1, (Integer) o2);
  }
}
