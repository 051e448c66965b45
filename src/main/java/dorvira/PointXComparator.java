/*
 * Orders DoublePoint objects by ascending x for sorting spline anchors. Equal x compares as 0, and
 * the y value is never consulted.
 */
package dorvira;

import java.util.Comparator;

class PointXComparator implements Comparator  //in increasing order by x
{
final MoveTool owner;

PointXComparator(MoveTool owner)
{
    this.owner = owner;
}
public int compareByX( DoublePoint p, DoublePoint q )
{
    if (p.x == q.x )
        return 0;
    else return p.x > q.x ? 1 : -1;
}

// implemented from Comparator
@Override
public int compare( Object o, Object o1 )
{        return compareByX( (DoublePoint)o, (DoublePoint)o1 );  }
}
