/*
 * Action labelled by its constructor name that passes its fixed `ComputedTable` to
 * `MainWindow.runProcess` each time it is triggered.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ItemAction extends AbstractAction {
    final ComputedTable item;
    final MainWindow owner;

    ItemAction(MainWindow owner, String name, ComputedTable item) {
        super(name);
        this.owner = owner;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        owner.runProcess(item);
    }
}
