package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Stores the table column at the selected list index as the dialog's choice, but only when a table
 * exists and a row is selected, then updates the OK button.
 */
class ColumnListSelectionListener implements ListSelectionListener
{ final ColumnSelectionDialog owner;

  ColumnListSelectionListener(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public void valueChanged(ListSelectionEvent e)
  { int row = owner.list.getSelectedIndex();
    if(owner.table != null && row >= 0)
    { owner.column = owner.table.getColumn(row);
    }
    owner.updateOkEnabled();
  }
}
