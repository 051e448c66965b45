/*
 * Table model for CurveTable that reads every cell from the table's current curve list and writes
 * edits back through commands and CurveToggle. It holds no rows of its own, so each call reflects
 * the plot as it is now, and both refresh events discard any open cell edit first.
 */
package dorvira;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
class CurveTableModel extends AbstractTableModel {
  final CurveTable table;
  CurveTableModel(CurveTable table) {
    this.table = table;
  }
  @Override
  public void fireTableDataChanged() {
    // cancel any active edit before refreshing
    TableCellEditor editor = table.getCellEditor();
    if(editor != null) {
      editor.cancelCellEditing();
    }
    super.fireTableDataChanged();
  }
  
  @Override
  public void fireTableRowsUpdated(int firstRow,int lastRow) {
    // cancel any active edit before refreshing
    TableCellEditor editor = table.getCellEditor();
    if(editor != null) {
      editor.cancelCellEditing();
    }
    super.fireTableRowsUpdated(firstRow,lastRow);
  }
  
  public int getRowCount() {
    // Zero when no plot is set, because getRows then returns an empty list.
    return table.getRows().size();
  }
  public int getColumnCount() {
    return table.columnNames.length;
  }
  public Object getValueAt(int row,int col) {
    // Column indices follow CurveTable.columnNames.
    Curve cs = (Curve)table.getRows().get(row);
    switch(col) {
    case 0:
      return cs.getStyle();
    case 1:
      return cs.getFunction().getName();
    case 2:
      return cs.getLabelPrimary();
    case 3:
      return cs.isVisible();
    case 4:
      return cs.isSubtract();
    case 5:
      return cs.isSum();
    default:
      return null;
    }
  }
  public String getColumnName(int col) {
    return table.columnNames[col];
  }
  public Class getColumnClass(int col) {
    // These classes choose the renderers: PlotStyle cells use CurveCellRenderer3 and the Boolean
    // columns show as checkboxes.
    switch(col) {
    case 0:
      return PlotStyle.class;
    case 1:
      return String.class;
    case 2:
      return String.class;
    case 3:
      return Boolean.class;
    case 4:
      return Boolean.class;
    case 5:
      return Boolean.class;
    default:
      return String.class;
    }
  }
  public boolean isCellEditable(int row,int col) {
    // Style and Type are read-only; Legend and the three checkbox columns are editable.
    return col >= 2;
  }
  public void setValueAt(Object obj, int row, int col) {
    // Values of an unexpected type for their column are ignored without error.
    List rows = table.getRows();
    if(col == 2 && obj instanceof String) {
      LegendEditCommand command = 
          new LegendEditCommand((CurveSeries)rows.get(row),obj.toString());
      command.execute();
    }
    if(col == 3 && obj instanceof Boolean) {
      boolean vis = ((Boolean)obj).booleanValue();
      // Visibility, baseline subtraction and sum membership all go through CurveToggle together
      // with the application window.
      CurveToggle.setShow(table.app,(Curve)rows.get(row), vis);  
    }
    if(col == 4 && obj instanceof Boolean) {
      boolean b = ((Boolean)obj).booleanValue(); // baseline subtraction
      CurveToggle.setSubtract(table.app,(Curve)rows.get(row), b);   
    }
    if(col == 5 && obj instanceof Boolean) {
      boolean b = ((Boolean)obj).booleanValue(); // include in sum
      CurveToggle.setSum(table.app,(Curve)rows.get(row), b);   
    }
  }        
}
