/*
 * Menu listener that runs Swing's shared copy action with the curve table as the event source, so
 * the table's own transfer handler exports to the clipboard.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CopyActionListener4 implements ActionListener {
    final ShiftController dialog;

    CopyActionListener4(ShiftController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        (TransferHandler.getCopyAction()).actionPerformed(new ActionEvent(dialog.curveTable, 0, "copy"));
    }
}
