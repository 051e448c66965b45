/*
 * Swing action with a label and an icon that forwards each activation to the owner window's
 * exportSelected method.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExportSelectedAction extends AbstractAction {

    final MainWindow owner;

    ExportSelectedAction(MainWindow owner, String label, Icon icon) {
        super(label, icon);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.exportSelected();
    }
}
