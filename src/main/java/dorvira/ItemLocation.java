/*
 * Immutable pair of an item and an index, with -1 meaning no index, used to locate a child in a
 * nested structure. findChild asks the item's getItemEditor where the child lives. Equality and
 * hashing both use the item and the index together.
 */
package dorvira;

import java.util.Objects;

/**
 * Records location of child element in nested structure.
 */
public class ItemLocation {

    private final Item item;
    private final int index;

    public ItemLocation(Item item) {
        this(item, -1);
    }

    public ItemLocation(Item item, int index) {
        this.item = item;
        this.index = index;
    }

    public Item getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns null when the item cannot place the child. If the answer points back to this same
     * item, this location's index is kept; otherwise the answer is returned as it is.
     */
    public ItemLocation findChild(Item child) {
        ItemLocation childLocation = getItem().getItemEditor(child);
        if (childLocation != null) {
            if (childLocation.getItem().equals(getItem())) {
                return new ItemLocation(childLocation.getItem(), getIndex());
            } else {
                return childLocation;
            }
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        // For example, a null item with index -1 gives 97*7 + 0 = 679, then 97*679 - 1 = 65862.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.item);
        hash = 97 * hash + this.index;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ItemLocation other = (ItemLocation) obj;
        if (this.index != other.index) {
            return false;
        }
        if (!Objects.equals(this.item, other.item)) {
            return false;
        }
        return true;
    }
}
