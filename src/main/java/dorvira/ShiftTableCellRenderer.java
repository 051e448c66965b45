/*
 * Paints the Style column: a color bar for legend settings that resolve to a color map curve, and
 * a line preview for any other plot style. Both components are created once and reused for every
 * cell, so each call resets the state it relies on.
 */
package dorvira;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class ShiftTableCellRenderer extends DefaultTableCellRenderer {
  private LinePreviewPanel cache = new LinePreviewPanel();
  private ColorBarPanel emptyPanel = new ColorBarPanel(false);
  private Border selectedBorder = null;
  private Border normalBorder = null;
  final ShiftTable table;
  final ShiftController owner;

  ShiftTableCellRenderer(ShiftTable table, ShiftController owner) {
    this.table = table;
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    int borderSize = 1;
    if (normalBorder == null) {
      normalBorder = BorderFactory.createMatteBorder(borderSize, borderSize, borderSize, borderSize,
          table.getSelectionBackground());
    }
    if (selectedBorder == null) {
      selectedBorder = BorderFactory.createMatteBorder(borderSize, borderSize, borderSize,
          borderSize, table.getBackground());
    }
    if (value instanceof DefaultLegendSettings) {
      // The result of toStyle is cast to ColorMapCurve; when it is null, the bar keeps the map it
      // showed last.
      ColorMapCurve c = (ColorMapCurve) ((DefaultLegendSettings) value).toStyle();
      if (c != null) {
        emptyPanel.setColorMap(c.getColorMap());
      }
      return emptyPanel;
    }
    cache.setFilled(true);
    cache.setSelected(false);
    // A value that is not a plot style reuses the item set by the previous call.
    if (value instanceof PlotStyle) {
      PlotStyle style = (PlotStyle) value;
      cache.setItem(style);
    }
    cache.setSelected(false);
    return cache;
  }
}
