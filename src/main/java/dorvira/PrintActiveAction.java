/*
 * Swing action that forwards each activation to the owner window's printActive method; the label
 * is its only setting.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintActiveAction extends AbstractAction {

    final MainWindow owner;

    PrintActiveAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.printActive();
    }
}
