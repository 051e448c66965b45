/*
 * List renderer for ColumnComboBox entries, which are Integer column indices; it shows the column
 * label or the box's null text and greys out columns the box has disabled.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ColumnCellRenderer extends DefaultListCellRenderer {
  final ColumnComboBox owner;

  ColumnCellRenderer(ColumnComboBox owner) {
    this.owner = owner;
  }
  
  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {

    // Values from ColumnComboModel are column indices, with -1 for the optional "none" entry.
    if (value instanceof Integer) {
      int i = (int)value;
    
      Column column = null;
      if (owner.table != null)
        column = (i >= 0) ? owner.table.getColumn(i) : null;
      
      // A null column counts as enabled, so the "none" entry and any entry shown without a table
      // are never greyed.
      boolean enabled = owner.isColumnEnabled(column);
      
      String text;
      if ((i >= 0) && (column != null))
        text = GraphWorkspace.columnLabel(column);
      else
        text = owner.nullText;
        
      // Passing isSelected && enabled keeps a disabled column from drawing the selection
      // highlight.
      Component component = super.getListCellRendererComponent(list, text, index, isSelected && enabled, cellHasFocus);
      
      if (component instanceof JLabel) {
        JLabel label = (JLabel)component;
        label.setEnabled(enabled);
        label.setForeground(enabled ? Color.black : Color.gray);
      }
      return component;
      
    } else {
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
