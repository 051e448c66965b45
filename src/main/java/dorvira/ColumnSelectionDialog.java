/*
 * Modal dialog for choosing a table, or a table and one of its columns when columnMode is set. A
 * filtered ProjectTree on the left drives the selection; in column mode a list on the right shows
 * the chosen table's columns through a list model that reads the table field. The table and column
 * fields hold the result: OK hides the dialog only once a valid choice exists, while Cancel hides
 * it and clears both, so callers read them after the modal dialog closes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog that enables the selection of a column or table.
 * 
 */
class ColumnSelectionDialog extends JDialog {
  
  private PlotWindow owner;
  
  /**
   * True to pick a column (tree plus column list); false to pick a table only.
   */
  final boolean columnMode;
    
  /**
   * Chosen table and column; both are null after cancel.
   */
  Table table;
  Column column;
  
  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");
  
  ProjectTree tree;
  
  /**
   * Built before the constructor body runs, so it must not rely on fields set there.
   */
  private ColumnListModel listModel = new ColumnListModel(this);
  
  JList list = new JList(listModel);
  
  
  ColumnSelectionDialog(PlotWindow owner, Window parent, boolean columnMode, Table table, Column column) {
    // Document-modal: blocks other windows of the same document while it is shown.
    super(parent, Dialog.ModalityType.DOCUMENT_MODAL);

    this.owner = owner;
    
    this.columnMode = columnMode;

    this.table = table;
    this.column = column;
        
    setTitle(columnMode ? "Select Column" : "Select Table");
    buildUi();
    
    addWindowListener(new DialogWindowListener(this));
    
    // Sets the OK button from the initial table and column before the dialog is shown.
    updateOkEnabled();
    
    // The size is saved and restored under a separate key for each mode, with its own default.
    if (columnMode)
      WindowUtils.restoreSize(this, "column_selector", new Dimension(500,300));
    else
      WindowUtils.restoreSize(this, "table_selector", new Dimension(300,300));
  }
  
  
  private void buildUi() {
    tree = new ProjectTree(this.owner, 0);
    
    // The tree shows only nodes the selector accepts, chosen by this dialog's mode.
    tree.setNodeFilter(new TreeColumnSelector(this));

    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    okButton.addActionListener(new OkAction(this));
    cancelButton.addActionListener(new CancelAction(this));
    
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new ColumnListRenderer(this));
    list.addListSelectionListener(new ColumnListSelectionListener(this));
    list.addMouseListener(new ColumnListMouseListener(this));
 
    tree.addTreeSelectionListener(new TreeSelectionAdapter(this));
    tree.addMouseListener(new TreeMouseListener(this));
    
    JPanel upperPanel = new JPanel(new BorderLayout());
    upperPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    
    if (columnMode) {
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
        new JScrollPane(tree), new JScrollPane(list));
      splitPane.setResizeWeight(0.5);
      upperPanel.add(splitPane, BorderLayout.CENTER);
    } else {
      upperPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
    }
    
     Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalStrut(5));
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(okButton);
    buttonBox.add(Box.createHorizontalStrut(5));
    buttonBox.add(cancelButton);
    buttonBox.add(Box.createHorizontalStrut(5));
    
    Box all = Box.createVerticalBox();
    all.add(buttonBox);
    all.add(Box.createVerticalStrut(5));
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(upperPanel, BorderLayout.CENTER);
    getContentPane().add(all, BorderLayout.SOUTH);
  }
  
  
  void accept() {
    // Does nothing without a valid choice, so Enter or a double-click can't close the dialog
    // empty-handed.
    if (hasSelection())
      setVisible(false);
  }
  
  
  void cancel() {
  // Clears the result so the caller sees no choice.
  setVisible(false);
    table = null;
    column = null;
  }
  
  
  
  public void selectTreeNode(FolderItem node) {
    tree.selectNode(node);
  }
  
  
  public void setTable(Table table) {
    this.table = table;
    tree.selectNode(table);
    
    // Only column mode has a column list to refill from the new table.
    if (columnMode) this.refreshList();
  }
  
  
  public Table getTable() {
    return table;
  }
  
  
  void refreshList() {
    listModel.setTable(table);
  }
 
  
  void updateOkEnabled() {
    okButton.setEnabled(hasSelection());
  }
  

  private boolean hasSelection() {
    // In table mode a table with no columns doesn't count as a choice.
    return columnMode ? (column != null) : ((table != null) && (table.getColumnCount() > 0));    
  }
  
  
  @Override
  public void dispose() {
    // Reloads the shared tree model before the window is released.
    tree.reloadModel();
    super.dispose();
  }
  
  
}
