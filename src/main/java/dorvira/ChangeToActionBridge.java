/*
 * Turns ChangeEvents into ActionEvents for an AxisScalePanel, so a component that only reports
 * state changes can drive the panel's ordinary action handling.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeToActionBridge implements ChangeListener {
    final AxisSettingsPanel owner;
    final AxisScalePanel target;

    ChangeToActionBridge(AxisScalePanel target, AxisSettingsPanel owner) {
        this.target = target;
        this.owner = owner;
    }

    /**
     * The original event source is passed on, so source comparisons inside the target's
     * actionPerformed still identify the component. The id is 0 and the command string is empty.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        this.target.actionPerformed(new ActionEvent(event.getSource(), 0, ""));
    }
}
