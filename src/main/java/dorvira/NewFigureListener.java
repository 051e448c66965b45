package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewFigureListener implements ActionListener {
  final FitController controller;
  final CurveTable table;
  NewFigureListener(CurveTable table, FitController controller) {
    this.table = table;
    this.controller = controller;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    controller.createFigure(table.getSelectedItems());
  }
}
