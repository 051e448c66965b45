package dorvira;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * In-place editor of the label of a project tree node. Only items that may be renamed
 * (anything but the project root) are editable; the editor starts with the item's label.
 */
public class NodeCellEditor extends DefaultTreeCellEditor {

    private final ProjectTree projectTree;

    public NodeCellEditor(ProjectTree projectTree, JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        this.projectTree = projectTree;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        Object node = lastPath != null ? lastPath.getLastPathComponent() : null;
        if (event == null && projectTree.getSelectionPath() != null) {
            node = projectTree.getSelectionPath().getLastPathComponent();
        }
        if (node instanceof Project) {
            return false;
        }
        return super.isCellEditable(event);
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row) {
        Object label = value instanceof Item ? ((Item) value).getLabel() : value;
        return super.getTreeCellEditorComponent(tree, label, isSelected, expanded, leaf, row);
    }
}
