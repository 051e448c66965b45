/*
 * Forwards any change event as an ActionEvent whose source is excludeHeaderSpinner, so the window
 * helper's actionPerformed handles the spinner.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardChangeListener implements ChangeListener {
    final WindowHelper owner;

    ForwardChangeListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        this.owner.actionPerformed(new ActionEvent(this.owner.excludeHeaderSpinner, 0, ""));
    }
}
