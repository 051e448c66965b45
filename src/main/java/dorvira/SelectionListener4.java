package dorvira;

import java.util.Set;

/**
 * Listener of changes to the values of a Settings object.
 */
public interface SelectionListener4 {

    void onSelectionChanged(Set changedKeys);
}
