/*
 * Action listener that passes each press on to the controller's zoomOutSqrt, with no state or
 * checks of its own.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleZoomOutListener implements ActionListener {
    final Controller owner;

    ScaleZoomOutListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomOutSqrt();
    }
}
