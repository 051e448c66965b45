package dorvira;

import java.util.List;

/**
 * Something holding an ordered list of items: a folder, table, plot, or a group of them.
 */
public interface ItemsProvider {

    List getItems();
}
