/*
 * Change listener that, on each change, re-zooms around the view centre and then hands the shared
 * tooltip manager a synthetic mouse-exited event for the zoom slider.
 */
package dorvira;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolTipResetListener implements ChangeListener {
    final Controller owner;

    ToolTipResetListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.zoomKeepingCenter();
        // The manager handles this event as if the pointer had left the slider.
        ToolTipManager.sharedInstance().mouseExited(new MouseEvent(owner.zoomSlider, 0, 0, 0, 0, 0, 0, 0, 0, false, 0));
    }
}
