/*
 * Opens the properties window for a curve chosen in the curve table's context menu.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/*
 * actions for context menu in curve table
 */
class CurvePropertiesListener implements ActionListener {
  final CurveTable table;
  CurvePropertiesListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    List selected = table.getSelectedItems();
    // With no selection nothing happens; with several rows selected, only the first selected curve
    // is opened.
    if(selected.size() > 0) {
      table.app.getController().openWindowFor((Item)selected.get(0));
    }
  }
}
