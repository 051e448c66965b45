/*
 * Renders the ComputedTable entries of a delete confirmation list as a one-line HTML label with
 * the table formula icon. The label gives the table's label, the name of its master column when
 * there is one, and the label of its source matrix; other values keep their default text.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/*
 * Renderer for the table column list.
 */
class TableColumnCellRenderer extends DefaultListCellRenderer {
    final DeleteConfirmDialog dialog;

    TableColumnCellRenderer(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (c instanceof JLabel && value instanceof ComputedTable) {
            JLabel r = (JLabel)c;
            ComputedTable ct = (ComputedTable)value;

            Column column = ct.getMasterColumn();
            String columnStr = "";
            // Without a master column the phrase about the column is left out, so a table T over
            // matrix M reads 'T' in table M.
            if (column != null) {
                columnStr = " column <b>" + column.getColumnName() + "</b> of";
            }
            r.setText("<html><nobr>'" + ct.getLabel() + "' in" + columnStr +
                      " table <b>" + ct.getSourceMatrix().getLabel() + "</b>");
            r.setIcon(IconLibrary.tableFormulaIcon);
        }
        return c;
    }
}
