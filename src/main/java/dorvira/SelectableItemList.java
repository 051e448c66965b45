/*
 * List that shows a given list of Items using a renderer that draws the tree icon and label of
 * each.
 */
package dorvira;

import java.util.List;

import javax.swing.DefaultListModel;

public class SelectableItemList extends CellBoundsList {
  private List items;
  private DefaultListModel model = new DefaultListModel();
  
  public SelectableItemList(List items) {
    super();
    
    this.items = items;
    
    setModel(model);
    // Items are copied into the list model once, so later changes to the list passed in don't
    // show.
    for (Item item : (List<Item>)items)
      model.addElement(item);
    
    setCellRenderer(new ItemListRenderer(this));
  }

}
