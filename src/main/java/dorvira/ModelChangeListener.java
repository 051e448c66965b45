/*
 * Refreshes the owner panel's active tab on every change event from the source this listener is
 * registered with.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener implements ChangeListener {
    final FitPlotPanel owner;
    ModelChangeListener(FitPlotPanel owner) { this.owner = owner; }

    public void stateChanged(ChangeEvent e) {
                owner.refreshActiveTab();
            }
}
