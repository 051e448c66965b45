package dorvira;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers over lists of items.
 */
public final class ItemUtils {

    private ItemUtils() {
    }

    /**
     * @return the elements of the list that are instances of the type, in list order
     */
    public static <T> List<T> filterByType(List list, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object o : list) {
            if (type.isInstance(o)) {
                result.add(type.cast(o));
            }
        }
        return result;
    }

    /**
     * @return the items of the list whose ancestors are not in the list too
     */
    public static List excludeNestedSelf(List items) {
        Set set = new HashSet(items);
        List result = new ArrayList(items.size());
        for (Object o : items) {
            if (!hasAncestorIn(set, (Item) o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * @return true when an ancestor of the item (not the item itself) is in the collection
     */
    public static boolean hasAncestorIn(Collection items, Item item) {
        for (Item p = item.parentItem(); p != null; p = p.parentItem()) {
            if (items.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the item or one of its ancestors is in the collection
     */
    public static boolean isOrHasAncestorIn(Collection items, Item item) {
        return items.contains(item) || hasAncestorIn(items, item);
    }
}
