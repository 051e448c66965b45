/*
 * Opens the properties window for a curve on a plain double click in the curve table.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
 * opens curve properties on click in curve table
 */
class RowClickListener extends MouseAdapter {
  final CurveTable table;
  RowClickListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void mouseClicked(MouseEvent e) {
    // Right-clicks and already handled events are left to the popup listener.
    if(e.isConsumed() || e.isPopupTrigger()) return;
    int[] rows = table.getSelectedRows();            
    boolean left = InputChecks.isPlainDoubleClick(e);
    // Acts only when exactly one row is selected; a double click on a multi-row selection does
    // nothing.
    if(left && rows != null && rows.length == 1) {
      table.app.getController().openWindowFor((Item)table.getRows().get(rows[0]));
    }
  }
}
