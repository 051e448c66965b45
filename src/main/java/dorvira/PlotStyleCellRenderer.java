/*
 * Draws each color map in the style combo box as a preview swatch next to its name, and gives the
 * combo's extra non-registry entry a special label.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class PlotStyleCellRenderer extends DefaultListCellRenderer {

  /**
   * One preview icon is shared by all rows and reset for each cell, which works because a list
   * renderer paints its cells one at a time.
   */
  private final PreviewIcon iconPainter;
  final PlotStyleComboBox owner;

  public PlotStyleCellRenderer(PlotStyleComboBox owner) {
    this.owner = owner;
    iconPainter = new PreviewIcon(new ColorMap(), false, owner.minimumSize, true);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    Component renderedComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (renderedComponent instanceof JLabel && value instanceof ColorMap) {
      JLabel label = (JLabel) renderedComponent;
      ColorMap d = (ColorMap) value;
      iconPainter.setColorMap(d);
      iconPainter.setSize(owner.minimumSize);
      label.setText(labelFor(d));
      label.setIcon(iconPainter);
      label.setIconTextGap(6);
    }
    return renderedComponent;
  }

  private String labelFor(ColorMap d) {
    if (owner.current != null && owner.current.equals(d)) {
      // The extra entry for a map outside the registry is labelled by how it relates to the
      // assigned style: "<Current settings>" while it still equals that style, "<Last settings>"
      // otherwise.
      return owner.current.equals(owner.defaultStyle) ? "<Current settings>" : "<Last settings>";
    }
    return d.getName();
  }
}
