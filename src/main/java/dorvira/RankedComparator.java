/*
 * Orders CursorType objects by ascending getValue, returning 0 for equal objects; compare casts
 * both arguments, so other types throw ClassCastException.
 */
package dorvira;

import java.util.Comparator;

class RankedComparator implements Comparator
{

	final Canvas owner;

	RankedComparator(Canvas c)
	{
		owner = c;
	}

	public int compareByValue(CursorType o1, CursorType o2)
	{
		if (o1.equals(o2))
		{
			return 0;
		} else if (o1.getValue() > o2.getValue())
		{
			return 1;
		} else
		{
			return Double.compare(o1.getValue(), o2.getValue());
		}
	}
    @Override
	public int compare(Object o1, Object o2)
	{
		return compareByValue((CursorType) o1, (CursorType) o2);
	}

}
