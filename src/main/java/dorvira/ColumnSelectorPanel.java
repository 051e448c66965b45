/*
 * Panel of three combo boxes choosing the X, Y and Y-error columns of a table and forwarding their
 * action events to registered listeners. refreshColumns rebuilds every box from the table, keeps
 * earlier choices where they still fit, and mutes events while it does so. The X box starts with
 * an "<Index>" entry and the Y-error box with "<None>", so their combo indices are one more than
 * column indices; the getters and setters handle that shift differently per box.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColumnSelectorPanel extends JPanel implements ActionListener {
  private Table table;
  private JLabel xLabel = new JLabel("X:");
  private JLabel yLabel = new JLabel("Y:");
  private JLabel yErrLabel = new JLabel("Y Err:");
  
  /**
   * Item layouts: x is "<Index>" then columns, y is columns only, yErr is "<None>" then columns.
   */
  private JComboBox xBox = new NumericComboBox();
  private JComboBox yBox = new NumericComboBox();
  private JComboBox yErrBox = new NumericComboBox();

  private ArrayList listeners = new ArrayList();
  
  /**
   * False until the boxes have been filled once; until then defaults are applied instead of
   * earlier choices.
   */
  private boolean initialized = false;
  
  /**
   * Cleared during refreshColumns so rebuilding the boxes doesn't reach listeners.
   */
  private boolean eventsEnabled = true;
    
  
  public ColumnSelectorPanel() {

    refreshColumns();
    xBox.setToolTipText("X column");
    yBox.setToolTipText("Y column");
    yErrBox.setToolTipText("Y error column");
    
    Box rows = Box.createVerticalBox();
    ComponentRows.addRow(rows, new Component[] { xLabel, xBox, yLabel, yBox, yErrLabel, yErrBox });
    
    String protoStr = "A Column";
    xBox.setPrototypeDisplayValue(protoStr);
    yBox.setPrototypeDisplayValue(protoStr);
    yErrBox.setPrototypeDisplayValue(protoStr);
    
    Dimension d = xBox.getPreferredSize();
    xBox.setMaximumSize(d);
    xBox.setPreferredSize(d);
    yBox.setMaximumSize(d);
    yBox.setPreferredSize(d);
    yErrBox.setMaximumSize(d);
    yErrBox.setPreferredSize(d);
    
    setLayout(new BorderLayout());
    add(rows, BorderLayout.CENTER);
    
    xBox.addActionListener(this);
    yBox.addActionListener(this);
    yErrBox.addActionListener(this);
   
  }
  
  
  @Override
  public void actionPerformed(ActionEvent e) {
    fireAction(e);
  }
  
  
  public void refreshColumns() {
    eventsEnabled = false;
    
    // Saved before clearing, since removeAllItems drops the selection.
    int ix = xBox.getSelectedIndex();
    int iy = yBox.getSelectedIndex();
    int iye = yErrBox.getSelectedIndex();
    
    xBox.removeAllItems();
    yBox.removeAllItems();
    yErrBox.removeAllItems();
    
    if (this.table == null) {
      return;
    }
    
    xBox.addItem("<Index>");
    yErrBox.addItem("<None>");
    
    for (int col = 0; col < this.table.getColumnCount(); col++) {
      String label = GraphWorkspace.columnLabel(this.table, col);
      xBox.addItem(label);
      yBox.addItem(label);
      yErrBox.addItem(label);
    }
    
    // Make combo box entries remain unchanged if user had previous selection
    // Also, make default selection the next column over
    if (ix-1 == iy) initialized = false;
    if (initialized && ix < xBox.getItemCount())
      xBox.setSelectedIndex(ix);
    else
      xBox.setSelectedIndex(xBox.getItemCount() > 2 ? 1 : 0);
   
    if (yBox.getItemCount() > 0) {
      if (initialized && iy < yBox.getItemCount())
        yBox.setSelectedIndex(iy);
      else
        yBox.setSelectedIndex(yBox.getItemCount() > 1 ? 1 : 0);
    }
    
    // Otherwise yErr keeps the first entry added, "<None>", which the combo model selects on its
    // first add.
    if (initialized && iye < yErrBox.getItemCount())
      yErrBox.setSelectedIndex(iye);
    
    initialized = true;
    
    eventsEnabled = true;
  }
  
  public void setTable(Table table) {
    this.table = table;
      
    refreshColumns();
  }
  
  
  /**
   * Returns the combo index: 0 means "<Index>" and n means column n-1.
   */
  public int getXColumn() {
    int xIndex = xBox.getSelectedIndex();
    return xIndex;
  }
  
  public int getYColumn() {
    return yBox.getSelectedIndex();
  }

  public int getYErrColumn() {
    // Returns -1 for "<None>", otherwise the column index.
    return yErrBox.getSelectedIndex() - 1;
  }
 
  /**
   * Takes a combo index like getXColumn returns; out-of-range values are ignored.
   */
  public void setXColumn(int ic) {
    if (ic - 0 < 0 || ic - 0 >= xBox.getItemCount())
      return;
    
    xBox.setSelectedIndex(ic);
  }
  
  public void setYColumn(int ic) {
    if (ic < 0 || ic >= yBox.getItemCount())
      return;
    
    yBox.setSelectedIndex(ic);
  }

  public void setYErrColumn(int ic) {
    // Accepts -1 for "<None>" and shifts by one for the leading entry.
    if (ic < -1 || ic >= yErrBox.getItemCount())
      return;
    
    yErrBox.setSelectedIndex(ic+1);
  }
  
  
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    xLabel.setEnabled(enabled);
    yLabel.setEnabled(enabled);
    yErrLabel.setEnabled(enabled);
    xBox.setEnabled(enabled);
    yBox.setEnabled(enabled);
    yErrBox.setEnabled(enabled);
  }
  

  private void fireAction(ActionEvent e) {
    if (this.eventsEnabled) {
      for (ActionListener listener : (ArrayList<ActionListener>)listeners) {
        listener.actionPerformed(e);
      }
    }
  }
  
  
  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }
  
  
} // end class ColumnSelectorPanel
