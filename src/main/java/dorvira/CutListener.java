/*
 * Runs the standard Swing cut action for the curve table's context menu, giving the table as event
 * source so its transfer handler exports the selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

/*
 * actions for context menu in curve table
 */
class CutListener implements ActionListener {
  final CurveTable table;
  CutListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // The event source picks the component whose transfer handler performs the cut.
    TransferHandler.getCutAction().actionPerformed(
      new ActionEvent(table,0,"cut"));
  }
}
