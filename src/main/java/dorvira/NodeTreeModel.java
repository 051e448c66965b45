/*
 * Presents a project's items to Swing as a tree. Children are worked out again on every query by
 * visibleChildren, using the project tree's display mode, so the model keeps no copy of the
 * structure. Project changes reach the tree only after reload, because the constructor sets the
 * root without registering a listener; detach removes that listener. Child, removal and change
 * events are mapped to the nearest item still shown and sent as structure changes, while property
 * changes become node-changed events. Labels edited in the tree come back through
 * valueForPathChanged as RenameEdit commands.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model of a project tree over the project's items. In the full view (display mode 0)
 * folders show their tables, fit plots, figures and sub-folders; in the curve view (mode 1)
 * folders show their fit plots, figures and sub-folders and these show their curves.
 * Changes to the project are passed on to the tree.
 */
public class NodeTreeModel extends ChangeListenerBase implements TreeModel {

    private final ProjectTree tree;
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Top of the tree; replaced on each reload and may be null, in which case reload registers and
     * fires nothing.
     */
    private Project root;

    public NodeTreeModel(ProjectTree tree) {
        this.tree = tree;
        this.root = tree.project.getPlotModel();
    }

    /**
     * Starts listening to the project and rebuilds the whole tree.
     */
    public void reload() {
        // Unhooks from the current root first, so a reload does not leave the model registered on
        // a replaced project or registered twice.
        detach();
        root = tree.project.getPlotModel();
        if (root != null) {
            root.addListener(this);
            // A structure change at the root makes listening trees drop every node they have
            // cached.
            fireStructureChanged(new TreePath(root));
        }
    }

    /**
     * Stops listening to the project (none once the window is closed).
     */
    public void detach() {
        if (root != null) {
            root.removeListener(this);
        }
    }

    public Item getRootNode() {
        return root;
    }

    /**
     * Example: a folder holding a table and a figure gives [table, figure] in mode 0 and [figure]
     * in mode 1. In mode 1 an axes group lists every curve series among all its descendants as one
     * flat level. Any other node, including an axes group in mode 0, has no children.
     */
    private List<Item> visibleChildren(Object node) {
        List<Item> result = new ArrayList<Item>();
        if (node instanceof FolderItem) {
            for (Object o : ((Item) node).getItems()) {
                if (tree.displayMode == 0 || !(o instanceof Table)) {
                    result.add((Item) o);
                }
            }
        } else if (tree.displayMode == 1 && node instanceof AxesGroup) {
            for (Iterator<Item> i = ((Item) node).descendantIterator(); i.hasNext(); ) {
                Item item = i.next();
                if (item instanceof CurveSeries) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Walks upward. The item counts as shown only if each step is among its parent's visible
     * children all the way up to the root; a hidden step or a missing parent gives false.
     */
    private boolean isShown(Item item) {
        for (Item p = item; p != null; p = p.parentItem()) {
            if (p == root) {
                return true;
            }
            Item parent = p.parentItem();
            if (parent == null || !visibleChildren(parent).contains(p)) {
                return false;
            }
        }
        return false;
    }

    public Item childAt(Object parent, int index) {
        return visibleChildren(parent).get(index);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return childAt(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
        return visibleChildren(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        // Folders stay non-leaf even when empty so they keep their expandable look; other nodes
        // are leaves when they show no children.
        return !(node instanceof FolderItem) && getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        Item item = (Item) path.getLastPathComponent();
        // Blank names and unchanged labels are ignored.
        String name = String.valueOf(newValue).trim();
        if (name.length() > 0 && !name.equals(item.getLabel())) {
            new RenameEdit(item, name).execute();
        }
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Gives -1 when the child is not visible under the parent, as TreeModel expects.
        return visibleChildren(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    // ---------------------------------------------------------------- project changes

    private void changed(ItemsEvent e) {
        Item source = e.getSource();
        // Climbs to the nearest ancestor that is shown, so a change inside a hidden item, such as
        // a table in the curve view, refreshes the closest visible node. If no ancestor is shown,
        // nothing is fired.
        while (source != null && !isShown(source)) {
            source = source.parentItem();
        }
        if (source != null) {
            fireStructureChanged(tree.toTreePath(source));
            if (tree.displayMode == 0) {
                // JTree collapses the subtree named in a structure change, so the full view
                // re-expands everything from the root.
                tree.expandRecursively(root);
            }
        }
    }

    @Override
    public void childAdded(ItemsEvent e) {
        changed(e);
    }

    @Override
    public void childRemoved(ItemsEvent e) {
        changed(e);
    }

    @Override
    public void childChanged(ItemsEvent e) {
        changed(e);
    }

    @Override
    public void propertyChanged(PropertyChange e) {
        Item item = e.getElement();
        // The root is handled apart because it has no parent path to report an index under.
        if (item != null && item != root && isShown(item)) {
            Item parent = item.parentItem();
            TreeModelEvent ev = new TreeModelEvent(this, tree.toTreePath(parent),
                    new int[] {getIndexOfChild(parent, item)}, new Object[] {item});
            for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
                l.treeNodesChanged(ev);
            }
        } else if (item == root) {
            // An event with a path but no child indices marks the root node itself as changed.
            TreeModelEvent ev = new TreeModelEvent(this, new TreePath(root));
            for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
                l.treeNodesChanged(ev);
            }
        }
    }

    private void fireStructureChanged(TreePath path) {
        TreeModelEvent ev = new TreeModelEvent(this, path);
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(ev);
        }
    }
}
