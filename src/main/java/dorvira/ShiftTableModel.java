/*
 * Gives the shift table one row per component on the controller's selected axes, read from the
 * figure on every call. There are six columns: style, two object columns labelled by their
 * renderer, legend text, and the X and Y shifts. Edits go through commands that change the curve's
 * settings.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class ShiftTableModel extends AbstractTableModel {
  final String[] columnNames = new String[] {"Style", "Component", "Location", "Legend", "Shift X",
      "Shift Y"};
  final ShiftController owner;

  public ShiftTableModel(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public int getRowCount() {
    // A negative axis index means no axes are selected, which shows an empty table.
    if (owner.selectedAxes >= 0) {
      return owner.figure.getComponents(owner.selectedAxes).size();
    }
    return 0;
  }

  @Override
  public Class getColumnClass(int col) {
    if (col == 0) {
      return PlotStyle.class;
    } else if (col == 3) {
      return String.class;
    } else if (col == 4 || col == 5) {
      return Double.class;
    }
    return Object.class;
  }

  @Override
  public String getColumnName(int col) {
    return columnNames[col];
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Only the legend and shift columns are editable, and a color map curve's legend is not; for
    // such a row, column 3 gives false and column 4 gives true.
    return col >= 3 && (!(owner.figure.getComponents(owner.selectedAxes).get(row) instanceof ColorMapCurve) || col != 3);
  }

  @Override
  public Object getValueAt(int row, int col) {
    if (col == 0) {
      return ((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row)).getSettings();
    } else if (col == 3) {
      return ((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row)).getLabelPrimary();
    } else if (col == 4) {
      return ((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row)).getSettings()
          .getDouble("xshift");
    } else if (col == 5) {
      return ((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row)).getSettings()
          .getDouble("yshift");
    }
    return owner.figure.getComponents(owner.selectedAxes).get(row);
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    if (col == 3) {
      new LegendEditCommand((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row),
          value.toString()).execute();
    } else if (col == 4 || col == 5) {
      try {
        // Typed text is parsed, and if parsing fails the exception is caught and the shift stays
        // unchanged; a value of 2 is stored as the string "2.0".
        double val = value instanceof Double ? (Double) value : TableParser
            .parseNumber(value.toString());
        new PropertyEdit(((CurveSeries) owner.figure.getComponents(owner.selectedAxes).get(row))
            .getSettings(), col == 4 ? "xshift" : "yshift", Double.toString(val)).execute();
      } catch (NumberFormatException nfe) {
      }
    }
  }
}
