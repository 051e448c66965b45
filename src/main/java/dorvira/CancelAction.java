package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that closes the dialog without a choice, through its cancel method.
 */
class CancelAction implements ActionListener
{ final ColumnSelectionDialog owner;

  CancelAction(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  public void actionPerformed(ActionEvent e)
  { owner.cancel();
  }
}
