/*
 * Exposes the column count of the current Table as a Swing list model whose elements are just
 * the indices 0 to n-1, firing add or remove events when the table is swapped.
 */
package dorvira;

import javax.swing.AbstractListModel;

class ColumnListModel extends AbstractListModel
   {   

	   final ColumnSelectionDialog tableDialog;
      private Table table;
      
      ColumnListModel(ColumnSelectionDialog tableDialog) {
		this.tableDialog = tableDialog;
	}

	public void setTable(Table table)
      {
      // Size is read before and after the swap so only the difference is reported; e.g. going from
      // 3 to 5 columns fires an add of indices 3..4, while equal sizes fire nothing.
      int oldSize = getSize(); 
      this.table = table;
      int size = getSize();
      if (size > oldSize)
         this.fireIntervalAdded(this, oldSize, size-1);
      else if (size < oldSize)
         this.fireIntervalRemoved(this, size, oldSize-1);
      }
      
      public int getSize()
      {
      if (table != null)
         return table.getColumnCount();
      else
         return 0;
      }
      
      public Object getElementAt(int index)
      {
      return index;
      }

   }
