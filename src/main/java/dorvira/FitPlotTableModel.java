/*
 * Table model over the fit series: one row per entry and the three given columns. Row 0 is
 * labelled with the series data label plus " [Template]" and always shows Processed; only the Skip
 * column can be edited, and edits go straight to the entry's skipped flag.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class FitPlotTableModel extends AbstractTableModel
{ final FitSeriesList series;
  final String[] columnNames;
  final SeriesFitPanel owner;

  FitPlotTableModel(SeriesFitPanel owner, FitSeriesList series, String[] columnNames)
  { this.owner = owner;
    this.series = series;
    this.columnNames = columnNames;
  }
  public int getRowCount() { return series.size(); }
  public int getColumnCount() { return columnNames.length; }
  public Object getValueAt(int row, int col)
  { if(col == 0)
    { if(row == 0)
      { return series.getSeriesData().getLabel() + " [Template]";
      }
      return series.getSeriesAt(row).getLabel();
    }
    if(col == 1)
    { if(row == 0)
      { return "Processed";
      }
      return series.getSeriesAt(row).isProcessed()?"Processed":"Unprocessed";
    }
    if(col == 2)
    { return series.getSeriesAt(row).isSkipped();
    }
    return null;
  }
  public void setValueAt(Object value, int row, int col)
  { if(col == 2)
    { series.getSeriesAt(row).setSkipped((Boolean)value);
    }
  }
  public boolean isCellEditable(int row, int col)
  { return (col == 2);
  }
  public String getColumnName(int col)
  { return columnNames[col];
  }
  public Class getColumnClass(int c) {
      return c == 2 ? Boolean.class : String.class;
  }
}
