/*
 * Passes a spinner's change events to the owning panel's actionPerformed as an action event with
 * the same source, id 0 and an empty command.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener {

    final AxisSettingsPanel owner;

    ChangeForwarder(AxisSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        owner.actionPerformed(new ActionEvent(ce.getSource(), 0, ""));
    }

}
