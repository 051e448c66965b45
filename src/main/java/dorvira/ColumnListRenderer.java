package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws each list row as the HTML column header of the dialog's current table. The header is
 * picked by the row's index, and the value passed in is ignored, so the list must be filled in the
 * table's column order.
 */
class ColumnListRenderer extends DefaultListCellRenderer
{ final ColumnSelectionDialog owner;

  ColumnListRenderer(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public Component getListCellRendererComponent(JList list, Object value,
                                                 int index, boolean isSelected,
                                                 boolean cellHasFocus)
  {
     return super.getListCellRendererComponent(
                              list, GraphWorkspace.columnHeaderHtml(owner.table, index),
                              index, isSelected, cellHasFocus);
  }
}
