/*
 * Copies a slider change into the panel's spinner and then fires the panel's action event, doing
 * neither while the updating flag shows the change came from the spinner or setValue.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener3 implements ChangeListener {

    final SpinnerSliderPanel panel;

    SliderChangeListener3(SpinnerSliderPanel spinnersliderpanel) {
        super();
        panel = spinnersliderpanel;
    }

    public void stateChanged(ChangeEvent e) {
        if (!panel.updating) {
            panel.updating = true;
            panel.spinner.setValue(new Integer(panel.slider.getValue()));
            panel.updating = false;
            panel.fireActionPerformed(new ActionEvent(panel, 0, "Value changed"));
        }
    }
}
