package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener implements ChangeListener {
    final FitController owner;
    ModelChangeListener(FitController owner) { this.owner = owner; }

    public void stateChanged(ChangeEvent e) {
                owner.refreshActiveTab();
            }
}
