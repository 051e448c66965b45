/*
 * Swing tree view of a project's item hierarchy, rooted at the plot model of a PlotWindow. The
 * constructor wires in the model, a filtering selection model, the renderer, the editor, the
 * expansion listener and the transfer handler, then loads the items and restores each folder's
 * stored collapsed state. Items become TreePaths by walking parentItem links up to the plot model,
 * and selection, editing and expansion all go through that conversion. One NodeFilter is shared by
 * the selection model and the renderer, which greys out items the filter rejects.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class ProjectTree extends ExpressionTree implements TableRowSource {

    public static final Color HIGHLIGHT_COLOR = new java.awt.Color(0,0,230);

    PlotWindow project;
    int displayMode;
    NodeTreeModel model;
    private NodeCellEditor cellEditor;
    private CurveTransferHandler transferHandler;
    /**
     * Starts as an AcceptAllFilter. The renderer reads it for every cell, and setNodeFilter keeps
     * the selection model's copy in step with it.
     */
    NodeFilter nodeFilter;

    public ProjectTree(PlotWindow project_) {
        this(project_, 0);
    }

    public ProjectTree(PlotWindow project_, int displayMode_) {
        super();
        project = project_;
        displayMode = displayMode_;
        nodeFilter = new AcceptAllFilter(this);
        model = new NodeTreeModel(this);
        setModel(model);
        // The superclass setter is used because this class overrides setSelectionModel to feed a
        // delegate instead of replacing the model.
        super.setSelectionModel(new ProjectSelectionModel(nodeFilter));
        setEditable(true);
        setDragEnabled(true);
        setDropMode(javax.swing.DropMode.ON_OR_INSERT);
        // Per Swing, an interrupted edit, such as a selection change, commits the edited value
        // instead of discarding it.
        setInvokesStopCellEditing(true);
        ProjectTreeCellRenderer renderer = new ProjectTreeCellRenderer(this);
        setCellRenderer(renderer);
        cellEditor = new NodeCellEditor(this, this, renderer);
        setCellEditor(cellEditor);
        addTreeWillExpandListener(new ProjectTreeExpandListener(this));
        transferHandler = new CurveTransferHandler(project, this);
        setTransferHandler(transferHandler);
        // Registering the TransferHandler cut, copy and paste actions under their own names lets
        // the tree's key bindings reach CurveTransferHandler.
        final ActionMap actionMap = getActionMap();
        actionMap.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
        actionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        actionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        // Runs last, once every listener is installed, so the expansion listener sees the restored
        // states.
        rebuildModel();
    }

    /**
     * Outside callers cannot swap out the ProjectSelectionModel; the given model only becomes its
     * delegate, so filtering stays in place.
     */
    @Override
    public void setSelectionModel(javax.swing.tree.TreeSelectionModel model) {
        ((ProjectSelectionModel)super.getSelectionModel()).setDelegate(model);
    }

    /**
     * Updates both the renderer's filter and the selection model's filter, so that disabled cells
     * and selectable cells agree.
     */
    public void setNodeFilter(NodeFilter nodeFilter_) {
        nodeFilter = nodeFilter_;
        ((ProjectSelectionModel)super.getSelectionModel()).setFilter(nodeFilter);
    }

    /** Called for every rendered tree cell; returns null when the item has no icon. */
    public static Icon getIcon(Item item) {
        // The checks run in this order and the first match wins. CurveSeries gets a new ItemIcon
        // on every call, while the other types share library icons.
        if (item instanceof Table) {
            return IconLibrary.tableIcon;
        } else if (item instanceof FitPlot) {
            return IconLibrary.fitplotIcon;
        } else if (item instanceof Figure) {
            return IconLibrary.figureIcon;
        } else if (item instanceof Axes2) {
            return IconLibrary.axesIcon;
        } else if (item instanceof CurveSeries) {
            return new ItemIcon((CurveSeries)item);
        } else if (item instanceof ComputedTable) {
            return IconLibrary.tableFormulaIcon;
        }
        return null;
    }

    /**
     * The constructor does not call this method, so the Expand All / Collapse All popup exists
     * only after a caller installs it.
     */
    public void installPopupMenu() {
        JMenuItem item1 = new JMenuItem("Expand All");
        JMenuItem item2 = new JMenuItem("Collapse All");
        item1.addActionListener(new ExpandAllListener(this));
        item2.addActionListener(new CollapseAllListener(this));
        JPopupMenu popup = new javax.swing.JPopupMenu();
        popup.add(item1);
        popup.add(item2);
        popup.setInvoker(this);
        addMouseListener(new PopupMouseAdapter2(this, popup));
    }

    /** Detaches the model; unless isBlank, builds a new model and repaints. */
    public void refresh(boolean isBlank) {
        if (isBlank) {
            model.detach();
        } else {
            model.detach();
            // A new model replaces the detached one, and rebuildModel then reloads it and
            // reapplies each folder's collapsed flag.
            model = new NodeTreeModel(this);
            setModel(model);
            rebuildModel();
            repaint();
        }
    }

    /**
     * Reloads the model, then applies stored expansion states. A null plot model skips that step,
     * because toTreePath needs the plot model as its root.
     */
    private void rebuildModel() {
        model.reload();
        if (project.getPlotModel() != null) {
            expandRecursively(project.getPlotModel());
        }
    }

    /**
     * Passes each folder's own isCollapsed flag to setNodeExpanded, depth first, handling a parent
     * before its children. Only FolderItem children are recursed into.
     */
    void expandRecursively(FolderItem data) {
        setNodeExpanded(data, data.isCollapsed());
        for (Iterator i = data.getItems().iterator(); i.hasNext(); ) {
            NamedNode ec = (NamedNode) i.next();
            if (ec instanceof FolderItem) {
                expandRecursively((FolderItem) ec);
            }
        }
    }

    public void editNode(Item dn) {
        startEditingAtPath(toTreePath(dn));
    }

    public void selectNode(Item dn) {
        setSelectedNodes(Collections.singletonList(dn));
    }

    /**
     * A null list clears the selection, while an empty list selects nothing and skips scrolling.
     * Otherwise the tree scrolls to the last item in the list.
     */
    public void setSelectedNodes(List list) {
        if (list == null) {
            clearSelection();
            return;
        }
        TreePath[] paths = new TreePath[list.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = toTreePath((Item)list.get(i));
        }
        setSelectionPaths(paths);
        if (paths.length > 0) {
            scrollPathToVisible(paths[paths.length-1]);
        }
    }

    /**
     * Collects the node and its ancestors leaf first, checks that the topmost one is the project's
     * plot model (otherwise it throws), then reverses the list. Example: C under B under root A
     * gives [C,B,A] and then the path A→B→C.
     */
    TreePath toTreePath(Item node) {
        List nodes = new ArrayList();
        nodes.add(node);
        Item parent = node.parentItem();
        while (parent != null) {
            nodes.add(parent);
            parent = parent.parentItem();
        }
        if (!project.getPlotModel().equals(nodes.get(nodes.size()-1))) {
            throw new java.lang.RuntimeException("Component is not in Project tree: "+node.getLabel2());
        }
        Item[] path = new Item[nodes.size()];
        for (int i = 0; i < path.length; i++) {
            path[i] = (Item)nodes.get(nodes.size()-1-i);
        }
        return new TreePath(path);
    }

    @Override
    public List initialize() {
        return getSelectedNodeList();
    }

    /**
     * Gives one ItemLocation per selected item, in selection order. With nothing selected, it
     * falls back to a single location at the plot model root.
     */
    @Override
    public List installListeners() {
        List nodes = initialize();
        if (!nodes.isEmpty()) {
            List locs = new ArrayList(nodes.size());
            for (Iterator i = nodes.iterator(); i.hasNext(); ) {
                Item node = (Item)i.next();
                locs.add(new ItemLocation(node));
            }
            return locs;
        }
        return Collections.singletonList(new ItemLocation(project.getPlotModel()));
    }

    /**
     * JTree.DropLocation uses child index -1 for a drop onto the node itself, which becomes
     * ItemLocation(parent, -1). An index past the model's children appends at
     * parent.getItemCount(). Otherwise the model's child at that index is looked up in the
     * parent's own item list, so index 2 becomes that child's own position. Any other location
     * type yields null.
     */
    @Override
    public ItemLocation createDropTarget(TransferHandler.DropLocation loc) {
        if (loc instanceof javax.swing.JTree.DropLocation) {
            javax.swing.JTree.DropLocation loc2 = (javax.swing.JTree.DropLocation) loc;
            Item parent = (Item)loc2.getPath().getLastPathComponent();
            int index = loc2.getChildIndex();
            if (index < 0) {
                return new ItemLocation(parent, -1);
            } else if (index >= model.getChildCount(parent)) {
                return new ItemLocation(parent, parent.getItemCount());
            }
            int childIndex = parent.indexOf(model.childAt(parent, index));
            return new ItemLocation(parent, childIndex);
        }
        return null;
    }

    /**
     * Returns an unmodifiable list. Without a selection it returns the shared immutable
     * EMPTY_LIST.
     */
    public List getSelectedNodeList() {
        TreePath[] selPaths = getSelectionPaths();
        if (selPaths != null) {
            List list = new ArrayList(selPaths.length);
            for (int i = 0; i < selPaths.length; i++) {
                list.add((Item)selPaths[i].getLastPathComponent());
            }
            return Collections.unmodifiableList(list);
        }
        return Collections.EMPTY_LIST;
    }

    public Item getSelectedNode() {
        TreePath selPath = getSelectionPath();
        if (selPath != null) {
            return (Item) selPath.getLastPathComponent();
        }
        return null;
    }

    /**
     * Only detaches the current model; unlike refresh(false), it builds no replacement.
     */
    public void reloadModel() {
        model.detach();
    }

    public boolean isNodeCollapsed(Item data) {
        return isCollapsed(toTreePath(data));
    }

    /**
     * Passing true collapses the node and passing false expands it.
     */
    public void setNodeExpanded(Item data, boolean isCollapsed) {
        TreePath path = toTreePath(data);
        if (isCollapsed) {
            collapsePath(path);
        } else {
            expandPath(path);
        }
    }

    public void setSubtreeExpanded(Item data, boolean isCollapsed) {
        setPathExpanded(toTreePath(data), isCollapsed);
    }

    /**
     * Works post-order: children are handled before their parent, and nodes with no children are
     * skipped. Example: A→B→C, where C is a leaf, skips C, then sets B, then A.
     */
    protected void setPathExpanded(TreePath path, boolean isCollapsed) {
        Object node = path.getLastPathComponent();
        int childCount = model.getChildCount(node);
        if (childCount == 0) {
            return;
        }
        for (int index=0; index<childCount; index++) {
            setPathExpanded(path.pathByAddingChild(model.childAt(node, index)), isCollapsed);
        }
        if (isCollapsed) {
            collapsePath(path);
        } else {
            expandPath(path);
        }
    }

}
