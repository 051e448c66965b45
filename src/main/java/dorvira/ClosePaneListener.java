/*
 * Watches an option pane's property changes and hides the dialog that hosts it once the pane's
 * value property changes, so choosing an option ends the dialog's display.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Hides the dialog once its option pane gets a value */
class ClosePaneListener implements PropertyChangeListener {

    final JDialog dialog;
    final JOptionPane pane;

    ClosePaneListener(JDialog dialog, JOptionPane pane) {
        this.dialog = dialog;
        this.pane = pane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        // All three checks must hold, so events from other sources, other properties, or a dialog
        // already hidden are ignored.
        if (dialog.isVisible()
                && (e.getSource() == pane)
                && (propName.equals(JOptionPane.VALUE_PROPERTY))) {
            // close dialog
            dialog.setVisible(false);
        }
    }
}
