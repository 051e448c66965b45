/*
 * Provides a horizontal panel that shows the chosen Table's name in a read-only field, a
 * browse button that opens a ColumnSelectionDialog, and optionally a ColumnComboBox for picking
 * one of that table's columns. The button and combo report back through TableChooserButtonListener
 * and TableChooserRelay, so both a dialog pick and a combo change end in fireActionPerformed
 * notifying registered listeners. setTable keeps the field and combo in step through refresh, and
 * disposeDialog releases the lazily created dialog and detaches the combo.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ColumnChooser extends JPanel
   {   
   private final PlotWindow settings;
   private FolderItem dialogListener = null;
   private Table table;
   private JTextField nameField = new JTextField(15);
   private ColumnComboBox tableCombo;
   private JButton browseButton = new JButton("...");
   private ColumnSelectionDialog dialog = null;
   private final boolean showCombo;
   private List listeners = new ArrayList();

   public ColumnChooser(PlotWindow settings, boolean showCombo)
      {
      this(settings, showCombo, false);
      }

   public ColumnChooser(final PlotWindow settings, boolean showCombo, boolean showLine)
      {
      this.settings = settings;
      this.showCombo = showCombo;
      nameField.setEditable(false);
      nameField.setMaximumSize(new Dimension(nameField.getMaximumSize().width,
         nameField.getPreferredSize().height));
      nameField.setToolTipText("Table");
      browseButton.setToolTipText("Change table");
      if (showCombo)
         {
         // The combo is built while table is still null, since none is assigned during
         // construction; it gets its table later through setTable.
         tableCombo = new ColumnComboBox(table, showLine);
         tableCombo.addActionListener(new TableChooserRelay(this));
         }
      this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
      add(nameField);
      add(Box.createHorizontalStrut(5));
      add(browseButton);
      if (showCombo)
         {
         add(Box.createHorizontalStrut(5));
         add(tableCombo);
         }
      browseButton.addActionListener(new TableChooserButtonListener(this));
      }
   
   public void selectTable(String s)
      {
      // Needs showCombo to have been true, because only then is tableCombo created.
      tableCombo.setNullText(s);
      }

   /**
    * Runs the dialog and, when it comes back holding a table, adopts that table and notifies
    * listeners.
    */
   public void openDialog()
      {
      if (dialog == null)
         {
         // The dialog is created on first use and then reused, so later calls keep its state.
         dialog = new ColumnSelectionDialog(settings, SwingUtilities.
            getWindowAncestor(this), false, this.table, null);
         }
      // With a table set the dialog opens on it; otherwise it tries to preselect the node given
      // through setDialogListener, which may still be null.
      if (table != null)
         dialog.setTable(table);
      else 
         dialog.selectTreeNode(dialogListener);
      dialog.setVisible(true);
      // Listeners fire whenever the dialog reports a table, even if it is the same one as before.
      if (dialog.getTable() != null)
         {
         this.setTable(dialog.getTable());
         fireActionPerformed();
         }
      }

   public Table getTable()
      {
      return table;
      }
      
   public void setTable(Table table)
      {
      this.table = table;
      if (showCombo)
         tableCombo.setTable(table);
      refresh();
      }

   public Column getTableItem()
      {
      return tableCombo.getSelectedColumn();
      }
         
   public void setDialogListener(FolderItem folderItem)
      {
      this.dialogListener = folderItem;
      }

   /**
    * A non-null column first switches the chooser to its parent table; a null clears the combo
    * selection but keeps the current table.
    */
   public void setTableItem(Column tableItem)  
      {
      if (tableItem != null)
         setTable((Table)tableItem.getParent());
      tableCombo.setSelectedColumn(tableItem);
      refresh();
      }
      
   public void setEnabled(boolean state)
      {
      nameField.setEnabled(state);
      browseButton.setEnabled(state);
      if (tableCombo != null)
         tableCombo.setEnabled(state);
      }

   /**
    * Shows "<None>" when no table is set, and only rewrites the field when its text would change.
    */
   private void refresh()
      {
      String s = "<None>";
      if (showCombo)
         tableCombo.setTable(table);
      if (table != null)
         s = table.getLabel();
      if (!s.equals(nameField.getText()))
         nameField.setText(s);
      }
      
   /**
    * Sends one shared event with id 0 and an empty command to each listener in registration order.
    */
   void fireActionPerformed()
      {
      ActionEvent ev = new ActionEvent(this, 0, "");
      Iterator it = listeners.iterator();
      while (it.hasNext())
         {
         ActionListener l = (ActionListener)it.next();
         l.actionPerformed(ev);
         }
      }

   public void addActionListener(ActionListener l)
      {
      listeners.add(l);
      }

   /**
    * Either part may be absent: the dialog exists only after the first openDialog and the combo
    * only when showCombo is true.
    */
   public void disposeDialog()
      {
      if (dialog != null)
         dialog.dispose();
      if (tableCombo != null)
         tableCombo.detach();
      }

   }
