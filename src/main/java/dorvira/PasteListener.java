/*
 * Runs the standard Swing paste action for the curve table's context menu, giving the table as
 * event source so its transfer handler imports the data.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class PasteListener implements ActionListener {
  final CurveTable table;
  PasteListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // Which transfer handler performs the import depends on the event source given here.
    TransferHandler.getPasteAction().actionPerformed(
      new ActionEvent(table,0,"paste"));
  }
}
