/*
 * Runs the standard Swing copy action for the curve table's context menu, giving the table as
 * event source so its transfer handler exports the selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CopyListener implements ActionListener {
  final CurveTable table;
  CopyListener(CurveTable table) {
    this.table = table;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // TransferHandler's shared copy action acts on the component that is the event source, so the
    // table must be passed here.
    TransferHandler.getCopyAction().actionPerformed(
      new ActionEvent(table,0,"copy"));
  }
}
