/*
 * List model for ColumnComboBox whose elements are Integer column indices, with an optional
 * leading -1 entry for "none". It listens to its Table and relays column additions, removals and
 * changes as list events, wrapped in the updating flag so ColumnComboListener ignores the action
 * events Swing raises meanwhile. The selection is stored as a column index, not a list position.
 */
package dorvira;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class ColumnComboModel extends AbstractListModel implements ComboBoxModel, ElementListener {
  private final boolean allowsNone;
  /**
   * Number of list rows before the first column: 1 when "none" is shown, else 0.
   */
  private final int offset;
  private Table table;
  private int selectedIndex;
  
  private boolean updating = false;

  final ColumnComboBox owner;
  
  public ColumnComboModel(ColumnComboBox owner, boolean allowsNone) {
    this.owner = owner;
    this.allowsNone = allowsNone;
    this.offset = (allowsNone ? 1 : 0);
    // Starts at -1 ("none") when allowed, else at column 0.
    this.selectedIndex = -this.offset;
  }
  
  
  // Called from outside to set table to use in model
  public void setTable(Table table) {
    // Old and new column counts, used to report the size change as one added or removed interval.
    int n0 = 0, n1 = 0;
    
    if (this.table != null) {
      this.table.removeListener(this);
      n0 = this.table.getColumnCount();
    }
    
    this.table = table;
    
    if (this.table != null) {
      this.table.addListener(this);
      n1 = this.table.getColumnCount();
    }
    
    updating = true;
    
    // Example with offset 1 going from 3 to 5 columns: rows 4 through 5 are reported as added.
    if (n1 > n0)
      this.fireIntervalAdded(this, n0 + offset, n1 + offset - 1);
    if (n1 < n0)
      this.fireIntervalRemoved(this, n1 + offset, n0 + offset - 1);
    this.fireContentsChanged(this, offset, n1 + offset - 1);
    
    // Clamps to the new column count: selection 4 with 3 columns becomes 2; without "none" and
    // with columns, -1 is raised to 0.
    this.selectedIndex = Math.min(this.selectedIndex, n1-1);
    if (!allowsNone && (n1 > 0))
      this.selectedIndex = Math.max(0, this.selectedIndex);
    
    updating = false;
  }
  

  @Override
  public int getSize() {
    if (table != null)
      return table.getColumnCount() + offset;
    else
      return offset;
  }
  
  
  // Convert internal list index to a column index (-1 for none)
  public Integer indexToValue(int row) {
    // With offset 1, list row 0 maps to -1 and row 3 to column 2.
    return row - offset;
  }
  
  
  @Override
  public void setSelectedItem(Object anItem) {
    int newIndex;
    
    if (anItem != null) {
      newIndex = (Integer)anItem;
    } else {
      newIndex = -1;
    }
    
    // Unchanged or disabled choices are ignored, so a disabled column can't be selected from the
    // list.
    if ((newIndex == selectedIndex) || (!owner.isIndexEnabled(newIndex)))
      return;
    
    selectedIndex = newIndex;
    // The -1,-1 range is how Swing list models report a selection change rather than a content
    // change.
    fireContentsChanged(this, -1, -1);
  }
  

  public Integer getSelectedValue() {
    return selectedIndex;
  }
  
  
  public int getSelectedIndex() {
    return selectedIndex;
  }
  
  
  // Respond to change events from the underlying table
  @Override
  public void elementAdded(Item element) {

  }

  @Override
  public void childAdded(ItemsEvent e) {
    int[] indices = e.getChildIndexes();
    updating = true;
    // The first and last reported indices are used as one contiguous range, shifted past the
    // "none" row.
    fireIntervalAdded(this, indices[0] + offset, indices[indices.length-1] + offset);
    updating = false;
  }

  
  
  @Override
  public void childRemoved(ItemsEvent e) {
    int[] indices = e.getChildIndexes();
    updating = true;
    fireIntervalRemoved(this, indices[0] + offset, indices[indices.length-1] + offset);
    updating = false;
  }

  
  @Override
  public void childChanged(ItemsEvent e) {
    updating = true;
    // Covers every row, including the "none" row, since a changed column may alter any label.
    fireContentsChanged(this, 0, getSize() - 1);
    updating = false;
  }

  
  @Override
  public void propertyChanged(PropertyChange e) {
  }
  
  
  boolean isUpdating() {
    return updating;
  }
  
  
  public void detach() {
    if (table != null)
      table.removeListener(this);
  }

  
  @Override
  public Object getElementAt(int index) {
    return indexToValue(index);
  }

  
  @Override
  public Object getSelectedItem() {
    return getSelectedValue();
  }

}  // end class ColumnComboModel
