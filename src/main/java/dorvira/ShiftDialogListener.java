/*
 * Opens the waterfall dialog for the figure over the plot window when the button is pressed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftDialogListener implements ActionListener {
  final Figure model;
  final PlotWindow shifts;
  final ShiftController owner;

  ShiftDialogListener(ShiftController owner, Figure model, PlotWindow shifts) {
    this.owner = owner;
    this.model = model;
    this.shifts = shifts;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Needs at least two curves on the selected axes; with zero or one, the press is ignored.
    if (model.getComponents(owner.selectedAxes).size() > 1) {
      new WaterfallController(model).show(shifts);
    }
  }
}
