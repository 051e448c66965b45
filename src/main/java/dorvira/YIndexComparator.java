/*
 * Orders grid row indices by ascending y coordinate, using Double.compare.
 */
package dorvira;

import java.util.Comparator;

class YIndexComparator implements Comparator {
  final MatrixRangeSeries grid;

  YIndexComparator(MatrixRangeSeries grid) {
    this.grid = grid;
  }

  public int compareY(Integer i1, Integer i2) {
    return Double.compare(grid.yValueAt(i1), grid.yValueAt(i2));
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Casting means any non-Integer element throws ClassCastException.
    return compareY((Integer) o1, (Integer) o2);
  }
}
