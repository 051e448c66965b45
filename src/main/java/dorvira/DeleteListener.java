/*
 * Deletes the curve table's selected curves when the context-menu entry fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {
  final CurveTable table;
  DeleteListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    table.deleteSelected();    
  }
}
