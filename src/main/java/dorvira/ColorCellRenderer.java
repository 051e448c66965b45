/*
 * Table cell renderer that paints a Color value as a solid swatch that fills the cell, framed by a
 * one-pixel matte border in the table's selection or normal background color; null values go to
 * the default renderer instead.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer extends DefaultTableCellRenderer {
  /**
   * One label is reused for every cell, so each call must set its background and border again.
   */
  private JLabel label = new JLabel();
  
  /**
   * Both borders are built on first use from the table colors at that moment and reused
   * afterwards.
   */
  private Border unselectedBorder = null;
  private Border selectedBorder = null;
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object color,
      boolean isSelected, boolean hasFocus, int row, int column) {
    int SW = 1; 
    
    // A null value gets the default renderer's look, not an empty swatch.
    if (color == null)
      return super.getTableCellRendererComponent(table, color, isSelected, hasFocus, row, column);
    
    if (color instanceof Color) {
      label.setOpaque(true);
      label.setBackground((Color)color);
      
        if (isSelected) {
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(SW,SW,SW,SW, table.getSelectionBackground());
          }
          label.setBorder(selectedBorder);
        } else {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(SW,SW,SW,SW, table.getBackground());
          }
          label.setBorder(unselectedBorder);
        }
    }
    return label;

  }
}
