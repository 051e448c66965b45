package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enables the curve choice that belongs to the processing step switched on or off. */
class RunActionListener2 implements ActionListener
{ final SeriesFitPanel owner;

  RunActionListener2(SeriesFitPanel owner)
  { this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  { owner.updateEnabledState();
  }
}
