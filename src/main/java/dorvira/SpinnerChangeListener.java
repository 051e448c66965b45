/*
 * Copies a spinner change into the panel's slider and then fires the panel's action event, doing
 * neither while the panel's updating flag shows the change came from the slider or setValue.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {

    final SpinnerSliderPanel panel;

    SpinnerChangeListener(SpinnerSliderPanel spinnersliderpanel) {
        super();
        panel = spinnersliderpanel;
    }

    public void stateChanged(ChangeEvent e) {
        if (!panel.updating) {
            panel.updating = true;
            panel.slider.setValue(((Integer) panel.spinner.getValue()).intValue());
            // The flag is cleared before firing, so listeners that call setValue or move a control
            // are handled normally; the event id is 0.
            panel.updating = false;
            panel.fireActionPerformed(new ActionEvent(panel, 0, "Value changed"));
        }
    }
}
