/*
 * Combo box for picking one column of a Table, backed by a ColumnComboModel of integer indices.
 * Selection changes reach the box through Swing's own action event, which ColumnComboListener
 * turns into updateSelection; that caches the chosen Column and notifies this box's own listeners.
 * Programmatic changes (setTable, setSelectedColumn) set the updating flag so they refresh the
 * cached column without notifying anyone. Columns can be disabled per Column, and the model
 * refuses to select disabled ones. detach must be called to remove the model's listener from its
 * table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ColumnComboBox extends NumericComboBox {
  String nullText = "<None>";
  
  Table table;
  
  /**
   * Maps Column to Boolean; a column missing from the map counts as enabled.
   */
  private Map columnEnabled = new HashMap();
  
  private Column selectedColumn = null;

  ColumnComboModel model;  // combo box model of integer column indices into the table
  /**
   * External listeners live here, not in JComboBox's list, because addActionListener is
   * overridden.
   */
  private ArrayList listeners = new ArrayList();
  
  /**
   * True while this class changes the selection itself; suppresses notification of listeners.
   */
  private boolean updating = false;
  
  public ColumnComboBox(Table table, boolean allowNone) {
    this(allowNone);
    setTable(table);
  }
  
  public ColumnComboBox(boolean allowNone) {
    super();

    model = new ColumnComboModel(this, allowNone);
    
    setModel(model);
    setToolTipText("Column");
    setPrototypeDisplayValue("A - Column 123456789");
    setPreferredSize(getPreferredSize());
    setMaximumSize(getPreferredSize());
    
    setRenderer(new ColumnCellRenderer(this));
    
    // super is used because the overridden addActionListener would only add to the private list,
    // not to JComboBox's own event source.
    super.addActionListener(new ColumnComboListener(this));
  }
  
  
  public void setNullText(String text) {
    nullText = text;
  }
  
  public void setTable(Table table) {
    // Setting the same table again, compared with equals, does nothing and fires nothing.
    if ( ((table == null) && (this.table == null)) ||
         ((this.table != null) && (this.table.equals(table))) )
      return;
    
    updating = true;
    
    this.table = table;
    model.setTable(table);
    
    updateSelection();
    
    updating = false;
  }
  
  void updateSelection() {
    selectedColumn = findSelectedColumn();
    if (!updating)
      fireActionPerformed();
  }
    
  public void setColumnEnabled(Column column, boolean enabled) {
    columnEnabled.put(column, enabled);
  }
  
  
  /**
   * A negative index is the "none" entry and is always selectable.
   */
  boolean isIndexEnabled(int index) {
    if (index < 0)
      return true;
    if (this.table != null)
      return (boolean)columnEnabled.getOrDefault(table.getColumn(index), true);
    return true;
  }
  
  
  boolean isColumnEnabled(Column column) {
    return (column == null) || (boolean)columnEnabled.getOrDefault(column, true);
  }
  
  
  /**
   * The model's change event can make Swing fire its action event, which reaches updateSelection;
   * updating keeps that from notifying listeners, and a column not in the table gives indexOf -1,
   * which selects none.
   */
  public void setSelectedColumn(Column column) {
    updating = true;
    
    if ((column == null) || (table == null))
      model.setSelectedItem(-1);
    else
      model.setSelectedItem(table.getColumns().indexOf(column));
    
    updating = false;
  }
  
  
  public Column getSelectedColumn() {
    return selectedColumn;
  }
  
  
  private Column findSelectedColumn() {
    if (this.table != null) {
      int i = model.getSelectedIndex();
      if (i >= 0)
        return this.table.getColumn(i);
    }
    return null;
  }
  
  
  private void fireActionPerformed() {
    // Also silent while the model is relaying table changes, so row inserts or removals don't look
    // like user picks.
    if (updating) return;
    if (model.isUpdating()) return;
    
    ActionEvent event = new ActionEvent(this, 0, "");
    for (ActionListener listener : (ArrayList<ActionListener>)listeners) {
      listener.actionPerformed(event);
    }
  }
  
  
  @Override
  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  
  @Override
  public void removeActionListener(ActionListener listener) {
    listeners.remove(listener);
  }
  
  
  public void detach() {
    model.detach();
  }

}
