package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Accepts the dialog on a plain double click in the column list.
 */
class ColumnListMouseListener extends MouseAdapter
{ final ColumnSelectionDialog owner;

  ColumnListMouseListener(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public void mouseClicked(MouseEvent e)
  { if(InputChecks.isPlainDoubleClick(e))
    { owner.accept();
    }
  } 
}
