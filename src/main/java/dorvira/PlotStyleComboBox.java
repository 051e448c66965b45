/*
 * Offers the registry's color maps in a combo box and keeps the selection in step with one
 * assigned map. If the assigned map is not a registry palette, it is added as an extra first
 * entry; otherwise its registry equivalent is selected. Change events from the assigned map and
 * from the registry rebuild the list. Call detach to drop both subscriptions.
 */
package dorvira;

import java.awt.Dimension;
import java.util.List;

public class PlotStyleComboBox extends NumericComboBox implements Refreshable, PlotEventListener {
  /**
   * Size of the preview swatch drawn by the renderer; the combo's minimum width is 50 pixels more
   * than this.
   */
  Dimension minimumSize = new Dimension(120, 15);
  /**
   * Extra first entry, set only when the assigned map has no place in the registry.
   */
  ColorMap current = null;
  ColorMap defaultStyle = null;
  /**
   * False while the items are being rebuilt, so the remove, add and select calls fire no action
   * events.
   */
  private boolean listening = true;

  public PlotStyleComboBox() {
    setRenderer(new PlotStyleCellRenderer(this));
    setMinimumSize(new Dimension(minimumSize.width + 50, getMinimumSize().height));
    setMaximumRowCount(16);
    rebuildItems();
    ColorMapRegistry.getInstance().addListener(this);
  }

  public ColorMap getSelectedColorMap() {
    return (ColorMap) getSelectedItem();
  }

  public ColorMap resolveSelection() {
    ColorMap def = ColorMapRegistry.getInstance().findEquivalent(defaultStyle);
    ColorMap selected = (ColorMap) getSelectedItem();
    if (def != null && def.equals(selected)) {
      // Hands back the caller's own map object, not the registry's equal copy, while the selection
      // still corresponds to it.
      return defaultStyle;
    }
    return selected;
  }

  private void refreshSelection() {
    setColorMap(defaultStyle);
  }

  public void setColorMap(ColorMap style) {
    // Listener registration moves only when the new style differs; an equal style keeps the old
    // object and its subscription.
    if ((defaultStyle != null && !defaultStyle.equals(style)) || (defaultStyle == null && style != null)) {
      if (defaultStyle != null) {
        defaultStyle.removeListener(this);
      }
      defaultStyle = style;
      if (defaultStyle != null) {
        defaultStyle.addListener(this);
      }
    }
    if (defaultStyle != null && !ColorMapRegistry.getInstance().containsPalette(defaultStyle)) {
      current = defaultStyle;
    } else {
      current = null;
    }
    rebuildItems();
  }

  private void rebuildItems() {
    listening = false;
    removeAllItems();
    if (current != null) {
      addItem(current);
    }
    for (ColorMap p : (List<ColorMap>) ColorMapRegistry.getInstance().getAllPalettes()) {
      addItem(p);
    }
    ColorMap def = ColorMapRegistry.getInstance().findEquivalent(defaultStyle);
    if (def == null) {
      def = defaultStyle;
    }
    setSelectedItem(def);
    listening = true;
  }

  @Override
  public void onPointInserted(int index) {
    refreshSelection();
    repaint();
  }

  @Override
  public void onPointRemoved(int index) {
    refreshSelection();
    repaint();
  }

  @Override
  public void onPointChanged(int index) {
    refreshSelection();
    repaint();
  }

  @Override
  public void onPointsReset() {
    refreshSelection();
    repaint();
  }

  @Override
  public void onDefaultsChanged() {
  }

  @Override
  public void onModeChanged() {
  }

  @Override
  public void refresh() {
    refreshSelection();
  }

  @Override
  protected void fireActionEvent() {
    if (listening) {
      super.fireActionEvent();
    }
  }

  public void detach() {
    if (defaultStyle != null) {
      defaultStyle.removeListener(this);
    }
    ColorMapRegistry.getInstance().removeListener(this);
  }
}
