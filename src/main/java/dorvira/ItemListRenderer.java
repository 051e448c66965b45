/*
 * List renderer showing each Item with its project tree icon and label.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ItemListRenderer extends DefaultListCellRenderer {
  final SelectableItemList owner;

  ItemListRenderer(SelectableItemList owner) {
    this.owner = owner;
  }
  
  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {

    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    // The value must be an Item; its label replaces the default toString text.
    if (component instanceof JLabel) {
      ((JLabel)component).setIcon(ProjectTree.getIcon((Item)value));
      ((JLabel)component).setText(((Item)value).getLabel());
    }
    return component;
  }
}
