/*
 * Swing action that passes every activation to the owner window's printSelected method and ignores
 * the event.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintSelectedAction extends AbstractAction {

    final MainWindow owner;

    PrintSelectedAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.printSelected();
    }
}
