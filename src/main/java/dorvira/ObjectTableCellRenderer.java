/*
 * Renders table cells with one shared line preview panel, loaded with a curve's style when the
 * cell value is a curve.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ObjectTableCellRenderer implements TableCellRenderer {

    private final LinePreviewPanel panel;
    final ProjectFrame owner;

    ObjectTableCellRenderer(ProjectFrame owner) {
        this.owner = owner;
        panel = new LinePreviewPanel();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Non-curve values leave the panel showing whatever item it last held; only the selection
        // state is updated.
        if (value instanceof Curve) {
            panel.setItem(((Curve) value).getStyle());
        }
        panel.setSelected(isSelected);
        return panel;
    }
}
