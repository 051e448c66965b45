/*
 * Describes a change to children of one item: the source, the affected child indexes, the matching
 * children and a reversed flag. Index arrays are cloned on the way in and out, and the child list
 * is handed out read-only.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemsEvent {

	private final Item source;
	private final int[] childIndexes;
	private final List children;
	private final boolean reversed;
	
	/**
	 * Creates an event with no indexes or children, for subclasses that carry their own data
	 * instead.
	 */
	protected ItemsEvent(Item source) {
		this.source = source;
		this.childIndexes = new int[0];
		this.children = new ArrayList(0);
		this.reversed = false;
	}
	
	public ItemsEvent(Item source, int index, Item child) {
		this(source, index, child, false);
	}

	public ItemsEvent(Item source, int index, Item child, boolean reversed) {
		this.source = source;
		this.childIndexes = new int[] {index};
		this.children = Collections.singletonList(child);
		this.reversed = reversed;
	}
	
	public ItemsEvent(Item source, int[] childIndexes, List children) {
		this(source, childIndexes, children, false);
	}
	
	public ItemsEvent(Item source, int[] childIndexes, List children, boolean reversed) {
		// Indexes must be strictly increasing: {1, 3} passes, while {3, 1} or {1, 3, 3} throws; an
		// empty or one-element array always passes.
		if (!isStrictlyIncreasing(childIndexes)) {
			throw new RuntimeException("Children indexes are not sotred or repeating");
		}
		this.source = source;
		this.childIndexes = childIndexes.clone();
		this.children = children;
		this.reversed = reversed;
	}
	
	public Item getSource() {
		return source;
	}
	
	public int[] getChildIndexes() {
		return childIndexes.clone();
	}
	
	public List getChildren() {
		return Collections.unmodifiableList(children);
	}
	
	public boolean isReversed() {
		return reversed;
	}

	private static boolean isStrictlyIncreasing(int[] childIndexes) {
		for(int i=0; i<childIndexes.length-1; i++) {
			if (childIndexes[i] >= childIndexes[i+1]) {
				return false;
			}
		}
		return true;
	}
}
