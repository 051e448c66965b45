/*
 * Menu listener that runs Swing's shared cut action with the curve table as the event source, so
 * the table's transfer handler exports the selection to the clipboard as a move.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CutActionListener2 implements ActionListener {
    final ShiftController dialog;

    CutActionListener2(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        (TransferHandler.getCutAction()).actionPerformed(new ActionEvent(dialog.curveTable, 0, "cut"));
    }
}
