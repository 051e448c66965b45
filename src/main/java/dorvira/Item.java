package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Node of the project document: a label, a parent, ordered children (some of them held under a
 * fixed key), listeners and the items that depend on this one. Changes to the children and
 * properties are reported to the listeners of this item and of every ancestor.
 */
public abstract class Item implements ItemsProvider {

    private String label;
    private Item parent;
    private String key;
    private Item keyParent;
    private final java.util.Map<String, Item> keyed = new java.util.HashMap<String, Item>();
    private final List<Item> children = new ArrayList<Item>();
    private final List<ElementListener> listeners = new ArrayList<ElementListener>();
    private final List<Item> dependents = new ArrayList<Item>();

    public Item() {
        this("");
    }

    public Item(String name) {
        this.label = name;
    }

    // ---------------------------------------------------------------- children

    public List getItems() {
        return Collections.unmodifiableList(children);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getItemCount() {
        return children.size();
    }

    public Item getChildAt(int index) {
        return children.get(index);
    }

    public int indexOfChild(Item child) {
        return children.indexOf(child);
    }

    public int indexOf(Item child) {
        return children.indexOf(child);
    }

    public void addChild(Item child) {
        insertChild(children.size(), child);
    }

    public void addChildren(List items) {
        insertChildren(children.size(), items);
    }

    public void insertChild(int index, Item child) {
        attach(child);
        children.add(index, child);
        fireInserted(new ItemsEvent(this, index, child));
    }

    public void insertChildren(int index, List items) {
        int[] indexes = new int[items.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = index + i;
        }
        insertChildrenAt(indexes, items);
    }

    /**
     * Inserts the items so that each ends at the matching index; indexes are ascending.
     */
    public void insertChildrenAt(int[] indexes, List items) {
        if (indexes.length == 0) {
            return;
        }
        for (int i = 0; i < indexes.length; i++) {
            Item child = (Item) items.get(i);
            attach(child);
            children.add(indexes[i], child);
        }
        fireInserted(new ItemsEvent(this, indexes, new ArrayList(items)));
    }

    public void setChildAt(int index, Item child) {
        Item old = children.get(index);
        old.parent = null;
        attach(child);
        children.set(index, child);
        fireChanged(new ItemsEvent(this, index, child));
    }

    public void removeChildAt(int index) {
        removeChildrenByIndex(new int[] {index}, false);
    }

    /**
     * Removes the children at the ascending indexes.
     *
     * @param silent passed on as the event's flag: listeners leave the windows of the removed
     * items open (the removal is part of a move)
     */
    public void removeChildrenByIndex(int[] indexes, boolean silent) {
        if (indexes.length == 0) {
            return;
        }
        List removed = new ArrayList(indexes.length);
        for (int i = indexes.length - 1; i >= 0; i--) {
            Item child = children.remove(indexes[i]);
            child.parent = null;
            removed.add(0, child);
        }
        fireRemoved(new ItemsEvent(this, indexes, removed, silent));
    }

    public void removeChildrenRange(int start, int count, boolean silent) {
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            indexes[i] = start + i;
        }
        removeChildrenByIndex(indexes, silent);
    }

    public void removeAllChildren() {
        removeChildrenRange(0, children.size(), false);
    }

    public void moveChild(int from, int to) {
        Item child = children.remove(from);
        children.add(to, child);
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        int[] indexes = new int[high - low + 1];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = low + i;
        }
        fireChanged(new ItemsEvent(this, indexes, new ArrayList(children.subList(low, high + 1))));
    }

    /**
     * Reorders the children: the child now at newOrder[i] moves to position i.
     */
    public void reorderChildren(int[] newOrder) {
        List<Item> old = new ArrayList<Item>(children);
        int[] indexes = new int[newOrder.length];
        for (int i = 0; i < newOrder.length; i++) {
            children.set(i, old.get(newOrder[i]));
            indexes[i] = i;
        }
        fireChanged(new ItemsEvent(this, indexes, new ArrayList(children)));
    }

    /**
     * Iterates over this item and all its descendants, parents before children.
     */
    public Iterator<Item> descendantIterator() {
        final List<Item> stack = new ArrayList<Item>();
        stack.add(this);
        return new Iterator<Item>() {
            public boolean hasNext() {
                return !stack.isEmpty();
            }

            public Item next() {
                if (stack.isEmpty()) {
                    throw new NoSuchElementException();
                }
                Item next = stack.remove(stack.size() - 1);
                for (int i = next.children.size() - 1; i >= 0; i--) {
                    stack.add(next.children.get(i));
                }
                return next;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private void attach(Item child) {
        if (child.parent != null && child.parent != this && child.parent.indexOfChild(child) >= 0) {
            child.parent.removeChildAt(child.parent.indexOfChild(child));
        }
        child.setParent(this);
    }

    // ---------------------------------------------------------------- keyed children

    /**
     * Holds an item of this one's content under a fixed key (a slot such as the axes or the data
     * curve of a fit plot), wherever the item stands in the tree. The slot keeps the item when
     * children are removed, so that it can be found again by key.
     */
    public void addKeyedChild(String key, Item child) {
        child.key = key;
        child.keyParent = this;
        keyed.put(key, child);
    }

    public boolean hasKey() {
        return key != null;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return the item holding this one under its key
     */
    public Item getKeyParent() {
        return keyParent;
    }

    public Item getKeyedChild(String key) {
        return keyed.get(key);
    }

    // ---------------------------------------------------------------- parent and owners

    /**
     * @return the item this one belongs to: its place in the tree, or the owner a subclass names
     * through {@link #getParent()}
     */
    public Item parentItem() {
        return getParent();
    }

    public Item getParent() {
        return parent;
    }

    public void setParent(Item parent) {
        this.parent = parent;
    }

    public FolderItem getFolder() {
        Item p = parentItem();
        while (p != null && !(p instanceof FolderItem)) {
            p = p.parentItem();
        }
        return (FolderItem) p;
    }

    /**
     * @return the nearest named node (table, fit plot, figure, folder) holding this item, or this
     */
    public NamedNode getNamedNode() {
        for (Item p = this; p != null; p = p.getParent()) {
            NamedNode node = p.asNamedNode();
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public NamedNode asNamedNode() {
        return null;
    }

    public Item getRoot() {
        Item p = this;
        while (p.parentItem() != null) {
            p = p.parentItem();
        }
        return p;
    }

    /**
     * @return the project this item belongs to, or null when it is not in a project
     */
    public Project getTable() {
        Item root = getRoot();
        return root instanceof Project ? (Project) root : null;
    }

    // ---------------------------------------------------------------- naming and state

    public String getLabel() {
        return label;
    }

    /**
     * @return the label qualified by the type, for messages
     */
    public String getLabel2() {
        return getTypeName() + " \"" + getLabel() + "\"";
    }

    public void setName(String name) {
        this.label = name;
        firePropertyChanged(new PropertyChange(this, "Name"));
    }

    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * @return the label, as trees, lists and menus show the item
     */
    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * @return the labels from the root down to this item, separated by "/"
     */
    public String getPath() {
        Item p = parentItem();
        return p == null ? getLabel() : p.getPath() + "/" + getLabel();
    }

    public int getIndex() {
        return parent == null ? -1 : parent.indexOfChild(this);
    }

    /**
     * @return true while the item is part of a project
     */
    public boolean isValid() {
        return getTable() != null;
    }

    public boolean isDeletable() {
        return true;
    }

    // ---------------------------------------------------------------- dependents

    /**
     * Registers an item that uses this one (a curve on a column, ...).
     */
    public void addListener(Item dependent) {
        if (!dependents.contains(dependent)) {
            dependents.add(dependent);
        }
    }

    public void removeListener(Item dependent) {
        dependents.remove(dependent);
    }

    /**
     * @return the items of the same project using this one or any of its descendants
     */
    public List getChildren() {
        List result = new ArrayList();
        for (Iterator<Item> i = descendantIterator(); i.hasNext(); ) {
            for (Item dependent : i.next().dependents) {
                if (!result.contains(dependent) && dependent.getTable() == getTable()) {
                    result.add(dependent);
                }
            }
        }
        return result;
    }

    /**
     * @return the items used by this item and its descendants: everything reached through the
     * child lists, such as the columns a plot's curves are drawn from
     */
    public List<Item> getAllItems() {
        List<Item> result = new ArrayList<Item>(getChildList());
        for (int i = 0; i < result.size(); i++) {
            for (Item used : (List<Item>) result.get(i).getChildList()) {
                if (!result.contains(used)) {
                    result.add(used);
                }
            }
        }
        return result;
    }

    public List getActiveChildren() {
        return getChildren();
    }

    public List getChildList() {
        return getItems();
    }

    // ---------------------------------------------------------------- events

    public void addListener(ElementListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ElementListener listener) {
        listeners.remove(listener);
    }

    private List<ElementListener> collectListeners() {
        List<ElementListener> result = new ArrayList<ElementListener>();
        for (Item p = this; p != null; p = p.parentItem()) {
            result.addAll(p.listeners);
        }
        return result;
    }

    public void firePropertyChanged(PropertyChange change) {
        for (ElementListener l : collectListeners()) {
            l.propertyChanged(change);
        }
    }

    protected void fireChanged(ItemsEvent e) {
        for (ElementListener l : collectListeners()) {
            l.childChanged(e);
        }
    }

    protected void fireInserted(ItemsEvent e) {
        for (ElementListener l : collectListeners()) {
            l.childAdded(e);
        }
    }

    protected void fireRemoved(ItemsEvent e) {
        for (ElementListener l : collectListeners()) {
            l.childRemoved(e);
        }
    }

    // ---------------------------------------------------------------- copies

    public Item duplicate() {
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * @return a copy of this item, used when items are copied or duplicated
     */
    public Item copyItem() {
        return duplicate();
    }

    /**
     * @return where a copy of the given item is placed when dropped on or pasted into this one
     */
    public ItemLocation getItemEditor(Item child) {
        return null;
    }

    public SelectableBase getSettingsBase() {
        return null;
    }
}
