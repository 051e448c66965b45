package dorvira;

import java.util.List;

/**
 * Notifies when a list of components get attached to a parent.
 */
public interface ComponentAddListener {
    public void onComponentsAdded(Item parent, int index, List components);
}
