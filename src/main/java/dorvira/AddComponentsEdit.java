/*
 * Inserts a list of items as children of a parent as an undoable command, and removes the same
 * span on undo. A negative index means append: doAction turns it into the child count on its first
 * run and keeps that value, so undo and redo reuse the position. Unless appendAtEnd is set, undo
 * records the items in a WindowStateList before removing them, and the next doAction restores it.
 * Each registered ComponentAddListener hears of an edit when the edit is constructed, before it
 * runs.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Operation to add many components to an item.
 */
public class AddComponentsEdit extends Command2 {
    /**
     * Shared by all instances; addListener only appends, so a listener registered twice is called
     * twice.
     */
    private static final List listeners = new ArrayList();

    private final Item parent;
    // Index at which to place new components. If negative, the components
    // get appended at end
    private int index;
    private final List components;
    private final WindowStateList selection = new WindowStateList();
    private final boolean appendAtEnd;

    public AddComponentsEdit(Item parent, int index, List components,
                             boolean appendAtEnd) {
        super(parent);
        this.parent = parent;
        this.index = index;
        this.components = components;
        this.appendAtEnd = appendAtEnd;
                
        setName(components.size() == 1 ? "Adding component" : 
                                         "Adding components");

        // Notify registered listeners about the components being added
        notifyListeners(parent, index, components);
    }

    public AddComponentsEdit(Item parent, int index, List components) {
        this(parent, index, components, false);
    }

    public AddComponentsEdit(Item parent, List components) {
        this(parent, -1, components);
    }

    public AddComponentsEdit(Item parent, int index, Item c) {
        this(parent, index, Collections.singletonList(c));
    }

    public AddComponentsEdit(Item parent, Item c) {
        this(parent, Collections.singletonList(c));
    }

    @Override
    protected void doAction() {
        // Resolved once: later runs see a non-negative index, so the span that is inserted and
        // removed stays fixed.
        if (index < 0) {
            index = parent.getChildCount();
        }
        parent.insertChildren(index, components);
        if (!appendAtEnd) { selection.restore(); }
    }

    @Override
    protected void undoAction() {
        if (!appendAtEnd) {
            // The items are recorded before removeChildrenRange runs, while they are still
            // children.
            selection.clear();
            for (Iterator it = components.iterator(); it.hasNext(); ) {
                selection.record((Item) it.next());
            }
        }
        parent.removeChildrenRange(index, components.size(), appendAtEnd);
    }
    
    protected Item getParent() { return parent; }
    
    private void notifyListeners(Item parent, int index, List components) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((ComponentAddListener) it.next()).onComponentsAdded(parent, index,
                                                                 components);   
        }
    }
    
    /**
     * Registers a listener that will be notified whenever components are added.
     */
    public static void addListener(ComponentAddListener l) {
        listeners.add(l);
    }
}
