/*
 * Presents a read-only two-level tree: the root is the owner's fit data, a FitPlot node's children
 * are the owner's joined fits, and a curve's children are label strings for each function
 * parameter. Any other node is a leaf. Listener registration and edits are ignored, so views get
 * no change events.
 */
package dorvira;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class ProjectTreeModel implements TreeModel {

    final ProjectFrame owner;

    ProjectTreeModel(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void addTreeModelListener(TreeModelListener tml) {
        // skip
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof FitPlot) {
            // Every FitPlot node returns the same joined-fits list, not only the root.
            return owner.joinedFits.get(index);
        }
        if (parent instanceof Curve) {
            Curve l = (Curve) parent;
            return ProjectFrame.parameterLabel(l.getFunction(), index);
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof FitPlot) {
            return owner.joinedFits.size();
        }
        if (parent instanceof Curve) {
            Curve l = (Curve) parent;
            return l.getFunction().getParams().length;
        }
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof FitPlot) {
            return owner.joinedFits.indexOf(child);
        }
        if (parent instanceof Curve) {
            Curve l = (Curve) parent;
            // Children are label strings, so lookup recomputes each label and returns the first
            // match, giving -1 when none matches or the parent is neither kind.
            Variable[] params = l.getFunction().getParams();
            for (int i = 0; i < params.length; i++) {
                if (ProjectFrame.parameterLabel(l.getFunction(), i).equals(child)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object getRoot() {
        return owner.fitData;
    }

    @Override
    public boolean isLeaf(Object node) {
        // A curve with zero parameters is still a non-leaf node, just with no children.
        return !(node instanceof FitPlot) && !(node instanceof Curve);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener tml) {
        // skip
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // skip
    }
}
