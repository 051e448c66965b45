/*
 * Builds a flat selection list for an item and everything that depends on it. The root returned by
 * of has, as direct children, all dependents found at any depth, each appearing once. Each entry
 * carries enabled and visible flags plus a settings object. linkAll recomputes the enabled flags
 * over a list of entries by walking the node graph from the first entry.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyTree {
    private final NamedNode node;
    private final ArrayList children = new ArrayList();
    /**
     * Per-entry options; BatchImportTask reads its cloning_option key.
     */
    private final Settings3 state = new Settings3();
    private boolean enabled = true;
    private boolean visible = true;

    private DependencyTree(NamedNode n) {
        this.node = n;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public NamedNode getNode() {
        return this.node;
    }

    @Override
    public String toString() {
        return this.node.getLabel2();
    }

    public Settings3 getState() {
        return this.state;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    // Every dependent found at any depth is added directly under the given tree.
    private static void collectChildren(DependencyTree tree, Item p, Set known) {
        for (Iterator i=p.getChildren().iterator(); i.hasNext(); ) {
            Item child = (Item)(i.next());
            // Fit series summaries are skipped, and so are their own dependents, since recursion
            // continues only through added nodes.
            if (!(child instanceof FitSeriesSummary)) {
                NamedNode c = child.getNamedNode();
                // The known set stops cycles and repeats. The root is put in it first, so it is
                // never listed as its own dependent.
                if (!known.contains(c)) {
                    known.add(c);
                    DependencyTree branch = new DependencyTree(c);
                    tree.children.add(branch);
                    collectChildren(tree, (Item)c, known);
                }
            }
        }
    }

    public static DependencyTree of(NamedNode node) {
        Set known = new HashSet();
        known.add(node);
        DependencyTree tree = new DependencyTree(node);
        collectChildren(tree, (Item)node, known);
        return tree;
    }

    private static void propagateDisable(DependencyTree t, Map all, Set known) {
        for (Iterator i=t.getNode().getChildren().iterator(); i.hasNext(); ) {
            Item child = (Item)(i.next());
            NamedNode c = child.getNamedNode();
            if (all.containsKey(c) && !known.contains(c)) {
                known.add(c);
                // A disabled or hidden entry disables each dependent that is also in the list, and
                // the recursion carries this further down. A dependent first reached from an
                // enabled, visible entry stays enabled, because known stops later visits.
                if (!t.isEnabled() || !t.isVisible()) {
                    ((DependencyTree)(all.get(c))).setEnabled(false);
                }
                propagateDisable((DependencyTree)(all.get(c)), all, known);
            }
        }
    }

    /**
     * All entries are re-enabled first, so only the cascade decides which stay disabled. root must
     * be non-empty, since the walk starts at root.get(0); entries it cannot reach stay enabled.
     */
    public static void linkAll(List root) {
        Map all = new HashMap();
        for (Iterator i=root.iterator(); i.hasNext(); ) {
            DependencyTree t = (DependencyTree)(i.next());
            all.put(t.getNode(), t);
            t.setEnabled(true);
        }
        HashSet known = new HashSet();
        propagateDisable((DependencyTree)(root.get(0)), all, known);
    }

}
