/*
 * Renders the Component and Location columns of the shift table by turning each row's curve object
 * into a text label and passing that label to the default renderer. Column 1 shows a name for the
 * curve's data. Any other column it is installed on shows where that data lives.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ColumnCellRenderer2 extends DefaultTableCellRenderer {
  final ShiftTable table;
  final ShiftController owner;

  ColumnCellRenderer2(ShiftTable table, ShiftController owner) {
    this.table = table;
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    if (value instanceof DataCurve) {
      String label = null;
      DataCurve df = (DataCurve) value;
      if (column == 1) {
        label = df.getFunction().getGraph().getDataName();
      } else {
        label = df.getFunction().getGraph().getPath();
      }
      return super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
    } else if (value instanceof CurveItem) {
      ColumnPair ct = ((CurveItem) value).getColumnPair();
      // The label for the location comes from the parent of the X column, which must be a Table.
      Table tableWidget = (Table) ct.getXColumn().getParent();
      String label = null;
      if (column == 1) {
        label = ShiftController.getCurveLabel(ct);
      } else {
        label = tableWidget.getLabel();
      }
      return super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
    } else if (value instanceof ColorMapCurve) {
      String label = null;
      ColorMapCurve df = (ColorMapCurve) value;
      if (column == 1) {
        label = "Color Map";
      } else {
        // The color map curve's series must be a MatrixRangeSeries, and the location shown is the
        // label of its matrix.
        MatrixRangeSeries cg = (MatrixRangeSeries) df.getDataSeries();
        label = cg.getMatrix().getLabel();
      }
      return super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
    }
    // Any other value, including null, falls back to the default text rendering.
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
