/*
 * Creates a new figure from the curves selected in the curve table when the context-menu entry
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewFigureListener implements ActionListener {
  final FitPlotPanel controller;
  final CurveTable table;
  NewFigureListener(CurveTable table, FitPlotPanel controller) {
    this.table = table;
    this.controller = controller;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    controller.createFigure(table.getSelectedItems());
  }
}
