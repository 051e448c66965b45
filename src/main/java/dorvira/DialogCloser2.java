/*
 * Hides a dialog when its option pane reports a new value, acting only for events from that exact
 * pane and only while the dialog is visible.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogCloser2 implements PropertyChangeListener {
    final JDialog dialog;
    final JOptionPane optionPane;
    final MainWindow owner;

    DialogCloser2(MainWindow owner, JDialog dialog, JOptionPane optionPane) {
        this.owner = owner;
        this.dialog = dialog;
        this.optionPane = optionPane;
    }

    public void propertyChange(PropertyChangeEvent e) {
        // check if the modal dialog has been "closed"
        String prop = e.getPropertyName();
        if (dialog.isVisible() && e.getSource() == optionPane && prop.equals(JOptionPane.VALUE_PROPERTY)) {
            // Hiding a modal dialog releases the caller blocked in its `setVisible(true)`, which
            // can then read the pane's value.
            dialog.setVisible(false); // (is "closed" by invisibility)
        }
    }
}
