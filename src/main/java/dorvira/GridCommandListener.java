/*
 * Action listener that restores the controller's zoom by calling resetZoom once per action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridCommandListener implements ActionListener {
    final Controller owner;

    GridCommandListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.resetZoom();
    }
}
