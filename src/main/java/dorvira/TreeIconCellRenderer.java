/*
 * Renders tree nodes with the default label, showing a line sample icon for curve nodes and no
 * icon for all other nodes.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeIconCellRenderer extends DefaultTreeCellRenderer {

    /**
     * One icon instance is reused for every curve row and is reloaded with each curve before it is
     * painted.
     */
    private final ItemIcon icon = new ItemIcon();
    final ProjectFrame owner;

    TreeIconCellRenderer(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        // get default
        Component comp = super.getTreeCellRendererComponent(
                tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
        // The superclass sets its default leaf or folder icon on every call, so non-curve nodes
        // get null to show text only.
        if (comp instanceof JLabel) {
            if (value instanceof Curve) {
                // display line sample
                Curve curve = (Curve) value;
                icon.setItem(curve);
                ((JLabel) comp).setIcon(icon);
            } else {
                // hide icon
                ((JLabel) comp).setIcon(null);
            }
        }
        return comp;
    }
}
