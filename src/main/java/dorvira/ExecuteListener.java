package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Process All Next": processes every row after the selected one. */
class ExecuteListener implements ActionListener
{ final SeriesFitPanel owner;

  ExecuteListener(SeriesFitPanel owner)
  { this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  { owner.processAllNext();
  }
}
