package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that accepts the dialog's current table or column choice.
 */
class OkAction implements ActionListener
{ final ColumnSelectionDialog owner;

  OkAction(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public void actionPerformed(ActionEvent e)
  { owner.accept();
  }
}
