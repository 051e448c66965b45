package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** State column of the series table: the rows to be skipped are shown in grey. */
class StatusCellRenderer extends DefaultTableCellRenderer
{ final SeriesFitPanel owner;
  final FitSeriesList series;

  StatusCellRenderer(SeriesFitPanel owner, FitSeriesList series)
  { this.owner = owner;
    this.series = series;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  { super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if(!isSelected)
    { setForeground(series.getSeriesAt(row).isSkipped() ? Color.gray : table.getForeground());
    }
    return this;
  }
}
