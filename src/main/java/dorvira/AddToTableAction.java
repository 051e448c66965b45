/*
 * Swing action that passes the curves selected in a CurveTable to the controller's addCurveColumns
 * when its menu entry fires.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddToTableAction extends AbstractAction {
  final CurveTable table;
  final FitPlotPanel controller;
  AddToTableAction(CurveTable table, String name, FitPlotPanel controller) {        
    super(name);
    this.table = table;
    this.controller = controller;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // The list is built fresh from the current row selection on each call, so it is empty when no
    // row is selected.
    controller.addCurveColumns(table.getSelectedItems());
  }        
}
