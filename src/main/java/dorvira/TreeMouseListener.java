package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * In table mode, where no column list is used, a plain double click on the tree accepts the
 * dialog.
 */
class TreeMouseListener extends MouseAdapter
{ final ColumnSelectionDialog owner;

  TreeMouseListener(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public void mouseClicked(MouseEvent e)
  { if(!owner.columnMode)
    { if(InputChecks.isPlainDoubleClick(e))
      { owner.accept();
      }
    }
  }
}
