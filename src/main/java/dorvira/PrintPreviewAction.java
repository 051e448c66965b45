/*
 * Swing action that calls the owner window's printPreview method whenever it fires, without
 * reading anything from the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintPreviewAction extends AbstractAction {

    final MainWindow owner;

    PrintPreviewAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.printPreview();
    }
}
