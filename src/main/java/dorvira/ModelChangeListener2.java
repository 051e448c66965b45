/*
 * Calls `updateExportAction` on the owning `MainWindow` whenever it receives any property change
 * event, regardless of which property changed.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelChangeListener2 implements PropertyChangeListener {
    final MainWindow owner;

    ModelChangeListener2(MainWindow owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.updateExportAction();
    }
}
