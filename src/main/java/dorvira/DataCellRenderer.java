/*
 * Colours data table cells: unselected cells get a yellow tint, and selected cells get light gray
 * unless the workspace is in formula menu mode.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for data table
 */
@SuppressWarnings("serial")
class DataCellRenderer extends DefaultTableCellRenderer {
  final GraphWorkspace workspace;

  DataCellRenderer(GraphWorkspace table) {
    this.workspace = table;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // Colours are set after the default rendering, which supplies text, border and the default
    // selection colours.
    Component cell = super.getTableCellRendererComponent(
             table, value, isSelected, hasFocus, row, column);
    if(!isSelected) {
      cell.setBackground(GraphWorkspace.YELLOW_TINT);
    } else if(!workspace.isFormulaMenuMode()) {
      cell.setBackground(GraphWorkspace.LIGHT_GRAY);
    }
    return cell;
  }
}
