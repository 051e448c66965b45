/*
 * Action listener that passes each press on to the controller's zoomInSqrt, with no state or
 * checks of its own.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleZoomInListener implements ActionListener {
    final Controller owner;

    ScaleZoomInListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomInSqrt();
    }
}
