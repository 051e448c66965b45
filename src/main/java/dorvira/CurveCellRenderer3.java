/*
 * Renders PlotStyle cells by reusing the one LinePreviewPanel held by the curve table, loading the
 * cell's style and the row's selection state into it.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CurveCellRenderer3 extends DefaultTableCellRenderer {
  final CurveTable curveTable;
  CurveCellRenderer3(CurveTable curveTable) {
    this.curveTable = curveTable;
  }
  @Override
  public Component getTableCellRendererComponent(JTable table, Object obj, 
      boolean isSelected, boolean isFocus, int row, int column) {
    
    curveTable.cellRenderer.setSelected(true);
    // A value that is not a PlotStyle leaves the style from the previously rendered cell in the
    // shared panel.
    if(obj instanceof PlotStyle) {
      curveTable.cellRenderer.setItem((PlotStyle)obj);
    }
    // Applied last so the panel reflects this row's selection, whatever was set before loading the
    // style.
    curveTable.cellRenderer.setSelected(isSelected);
    return curveTable.cellRenderer;
  }
}
