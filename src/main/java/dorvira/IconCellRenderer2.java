/*
 * Renders list entries as their default text with the axes icon beside them, centered
 * horizontally. The default renderer reuses one label, so the icon and alignment are set again on
 * every call.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

class IconCellRenderer2 extends DefaultListCellRenderer {
  final ShiftController owner;

  IconCellRenderer2(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    label.setIcon(IconLibrary.axesIcon);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    return label;
  }
}
