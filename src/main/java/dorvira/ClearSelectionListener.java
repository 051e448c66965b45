/*
 * Action listener that removes the owner's popupFrame through removeFrame; when popupFrame is null
 * nothing happens.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionListener implements ActionListener {
    final TabbedDesktopPanel owner;

    ClearSelectionListener(TabbedDesktopPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.popupFrame != null) {
            owner.removeFrame(owner.popupFrame);
        }
    }
}
