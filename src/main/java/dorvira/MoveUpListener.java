package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Process Next": moves to the next row and processes it. */
class MoveUpListener implements ActionListener
{ final SeriesFitPanel owner;

  MoveUpListener(SeriesFitPanel owner)
  { this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  { if(owner.advanceToNext())
    { owner.processRow(owner.seriesTable.getSelectedRow());
      owner.updateSummary();
      owner.updateButtons();
    }
  }
}
