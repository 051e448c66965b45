/*
 * Confirm handler for an axes-arrangement dialog: the dialog closes only when arrangeAxes returns
 * true, so a failed arrangement leaves it open.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
    final ArrangeAxesDialog owner;

    ConfirmListener(ArrangeAxesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.arrangeAxes()) owner.dispose();
    }
}
