/*
 * A list that refuses duplicates. It keeps an ArrayList for order and a HashMap from each element
 * to its position, so contains and indexOf are hash lookups. Every change must update both
 * structures: inserts and removals rewrite the map entries from the changed position to the end,
 * and set and swap patch the affected entries directly.
 */
package dorvira;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UniqueList extends AbstractList {
	private final List items;
	private final Map indexes;

	public UniqueList() {
		this(10);
	}

	public UniqueList(int capacity) {
		items = new ArrayList(capacity);
		indexes = new HashMap(capacity);
	}

	public Object get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public Object set(int index, Object element) {
		// Setting an element into the slot it already holds returns it unchanged; the same element
		// found at another index throws.
		int found = indexOf(element);
		if (found >= 0) {
			if (found == index) {
				return element;
			} else {
				throw new RuntimeException("Element already in UniqueList");
			}
		}

		Object removed = items.set(index, element);
		// The two-argument remove drops the old mapping only if it still points at this index.
		indexes.remove(removed, index);
		indexes.put(element, index);
		return removed;
	}
	
	/**
	 * No duplicate check is needed because both elements are already members; only their two map
	 * entries change.
	 */
	public void swap(int index1, int index2) {
		Object obj1 = items.get(index1);
		Object obj2 = items.get(index2);
		items.set(index1, obj2);
		items.set(index2, obj1);
		indexes.put(obj1, index2);
		indexes.put(obj2, index1);
	}

	public void add(int index, Object element) {
		// Duplicates are skipped silently, yet AbstractList.add(Object) still returns true for
		// them.
		if (contains(element)) {
			return;
		}
		items.add(index, element);
		reindexFrom(index);
	}

	public boolean addAll(Collection c) {
		return addAll(items.size(), c);
	}

	public boolean addAll(int index, Collection c) {
		// Drops elements already present and repeats inside c itself; for example, adding [a, b,
		// a] to [b] gives [b, a].
		List newItems = new ArrayList(c.size());
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (!contains(item) && !newItems.contains(item))
				newItems.add(item);
		}
		if (newItems.isEmpty())
			return false; //no changes
		items.addAll(index, newItems);
		reindexFrom(index);
		return true;
	}

	public Object remove(int index) {
		// Every later element shifts down one place, so positions are rewritten from index onward.
		Object item = items.remove(index);
		indexes.remove(item);
		reindexFrom(index);
		return item;
	}

	protected void removeRange(int from, int to) {
		// subList is a view, so clearing it removes the range from items.
		List invalid = items.subList(from, to);
		for (Iterator iter = invalid.iterator(); iter.hasNext();) {
			Object obsolete = iter.next();
			indexes.remove(obsolete);
		}
		invalid.clear();
		reindexFrom(from);
	}

	private void reindexFrom(int firstInvalid) {
		final int count = size();
		for (int i = firstInvalid; i < count; i++) {
			indexes.put(items.get(i), i);
		}
	}

	public boolean contains(Object o) {
		return indexes.containsKey(o);
	}

	public int indexOf(Object o) {
		final Integer index = (Integer) indexes.get(o);
		return index != null ? index.intValue() : -1;
	}
}
