/*
 * Renders project tree cells with the default Swing label, swaps in the item's icon from
 * ProjectTree.getIcon, and greys out items that the tree's current NodeFilter rejects.
 */
package dorvira;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

    final ProjectTree projectTree;

    ProjectTreeCellRenderer(ProjectTree projectTree_) {
        super();
        projectTree = projectTree_;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean isHasFocus) {
        Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, isHasFocus);
        Item node = (Item)value;
        if (comp instanceof JLabel) {
            Icon icon = ProjectTree.getIcon((Item)node);
            // A null icon keeps the default folder or leaf icon that the superclass has just set.
            if (icon != null) {
                ((JLabel) comp).setIcon(icon);
            }
        }
        // Set on every call because DefaultTreeCellRenderer reuses one component for all cells, so
        // a state left by a previous cell must be overwritten.
        comp.setEnabled(projectTree.nodeFilter.accepts(node));
        return comp;
    }

}
