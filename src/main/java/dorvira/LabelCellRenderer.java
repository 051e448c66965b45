/*
 * Renders the FitPlot entries of a delete confirmation list as a one-line HTML label with the
 * fitplot icon. The default renderer handles the selection colours, and any other value keeps its
 * default text and no icon.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/*
 * Renderer for the fitplot label list.
 */
class LabelCellRenderer extends DefaultListCellRenderer {
    final DeleteConfirmDialog dialog;

    LabelCellRenderer(DeleteConfirmDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (c instanceof JLabel && value instanceof FitPlot) {
            JLabel r = (JLabel)c;
            // The nobr tag stops the label from wrapping; the label text is placed into the HTML
            // as it is.
            r.setText("<html><nobr>" + ((FitPlot)value).getLabel());
            r.setIcon(IconLibrary.fitplotIcon);
        }
        return c;
    }
}
