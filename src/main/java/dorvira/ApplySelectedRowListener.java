/*
 * Listener that processes the series table's selected row, then refreshes the panel's summary and
 * then its button states, in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Process": processes the selected row. */
class ApplySelectedRowListener implements ActionListener
{ final SeriesFitPanel owner;

  ApplySelectedRowListener(SeriesFitPanel owner)
  { this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  { owner.processRow(owner.seriesTable.getSelectedRow());
    owner.updateSummary();
    owner.updateButtons();
  }
}
