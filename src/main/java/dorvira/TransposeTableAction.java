/*
 * Swing action that calls the owner window's transposeTable method on each activation and ignores
 * the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TransposeTableAction extends AbstractAction {

    final MainWindow owner;

    TransposeTableAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.transposeTable();
    }
}
