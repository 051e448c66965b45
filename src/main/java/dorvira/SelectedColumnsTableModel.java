/*
 * The model for the X & Y list. Each row shows one entry of the dialog's sorted selectedColumns:
 * an X checkbox in column 0 and the column header in column 1.
 */
package dorvira;

import javax.swing.table.DefaultTableModel;

class SelectedColumnsTableModel extends DefaultTableModel
{
    final String[] headers;
    final AddDataDialog dialog;
    SelectedColumnsTableModel(AddDataDialog dialog, String[] headers)
    {
        this.headers = headers;
        this.dialog = dialog;
    }
    public int getColumnCount()
    {
        return 2;
    }
    public String getColumnName(int col)
    {
        return headers[col];
    }
    // also called by the DefaultTableModel constructor, before dialog is set
    public int getRowCount()
    {
        if (dialog == null)
            return 0;
        return dialog.selectedColumns.size();
    }
    public Object getValueAt(int row, int col)
    {
        // The checkbox reads true only for the entry equal to xColumn, so at most one row shows as
        // X.
        if(col == 0)
            return Boolean.valueOf(((Integer)dialog.selectedColumns.get(row)).intValue() == dialog.xColumn);
        else
            return GraphWorkspace.columnHeaderHtml(dialog.figure, ((Integer)dialog.selectedColumns.get(row)).intValue());
    }
    public Class getColumnClass(int col)
    {
        if(col == 0)
            return Boolean.class;
        else
            return String.class;
    }
    public void setValueAt(Object v, int row, int col)
    {
        // Any edit of the checkbox, even unchecking it, makes that row's column the X. A refresh
        // of all rows then clears the mark on the previous X.
        if(col == 0)
            dialog.xColumn = ((Integer)dialog.selectedColumns.get(row)).intValue();
        fireTableDataChanged();
    }
    public boolean isCellEditable(int row, int col)
    {
        return col == 0;
    }
}
