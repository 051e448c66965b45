/*
 * Draws the curve entries of a delete confirmation list. The default renderer supplies colours and
 * the selection look. Each CurveSeries value then gets a one-line HTML label naming the curve and
 * its owning figure, plus an icon showing that curve.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/*
 * Renderer for the curve list.
 */
class CurveCellRenderer extends DefaultListCellRenderer {
    /** Icon for curve */
    ItemIcon icon;
    final DeleteConfirmDialog dialog;

    CurveCellRenderer(DeleteConfirmDialog dialog) {
        super();
        this.dialog = dialog;
        // A single icon instance serves every cell; setItem re-points it at the curve being
        // rendered just before it is returned.
        icon = new ItemIcon();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (c instanceof JLabel && value instanceof CurveSeries) {
            CurveSeries item = (CurveSeries)value;

            JLabel r = (JLabel)c;

            String curveName = item.getLabel3().toString();
            // An empty label falls back to the word "Curve", so the quoted name is never blank.
            if (curveName.length() == 0) {
                curveName = "Curve";
            }

            // The nobr tag keeps the label on one line; both labels go into the HTML as they are.
            r.setText("<html><nobr>'" + curveName + "' from figure <b>" + item.findOwnerNode().getLabel() + "</b>");
            icon.setItem(item);
            r.setIcon(icon);
        }

        return c;
    }
}
