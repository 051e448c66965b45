/*
 * Action listener that disposes the ArrangeAxesDialog it was given.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
    final ArrangeAxesDialog owner;

    DialogCloseListener(ArrangeAxesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
