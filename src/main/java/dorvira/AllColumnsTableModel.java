/*
 * A read-only model with one column that lists the first table's columns for the add-data dialog,
 * with one extra leading row.
 */
package dorvira;

import javax.swing.table.DefaultTableModel;

class AllColumnsTableModel extends DefaultTableModel
{
    final AddDataDialog dialog;
    AllColumnsTableModel(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }
    public int getColumnCount()
    {
        return 1;
    }
    public String getColumnName(int col)
    {
        return "Name";
    }
    // also called by the DefaultTableModel constructor, before dialog is set
    public int getRowCount()
    {
        if (dialog == null)
            return 0;
        // The extra row is row 0. getValueAt maps row r to column index r - 1, so row 0 shows the
        // header for index -1.
        return dialog.figure.getColumnCount() + 1;
    }
    public Object getValueAt(int row, int col)
    {
        return GraphWorkspace.columnHeaderHtml(dialog.figure, row - 1);
    }
        
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
