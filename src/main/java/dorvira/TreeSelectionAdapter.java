package dorvira;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Records the selected tree item as the dialog's table, or null when it is not a table. In column
 * mode it refills the column list, then updates the OK button.
 */
class TreeSelectionAdapter implements TreeSelectionListener
{ final ColumnSelectionDialog owner;

  TreeSelectionAdapter(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  @Override
  public void valueChanged(TreeSelectionEvent e)
  { Item item = owner.tree.getSelectedNode();
    if(item instanceof Table)
    { owner.table = (Table)item;
    }
    else
    { owner.table = null;
    }
    if(owner.columnMode)
    { owner.refreshList();
    }
    owner.updateOkEnabled();
  }
}
