/*
 * Hides the waterfall dialog once its option pane records a button choice. That ends the modal
 * setVisible call in WaterfallController.show, which then reads the chosen value.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogCloseListener3 implements PropertyChangeListener {
    final JDialog dialog;
    final JOptionPane pane;
    final WaterfallController controller;

    DialogCloseListener3(WaterfallController c, JDialog d, JOptionPane p) {
        this.controller = c;
        this.dialog = d;
        this.pane = p;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Other property events, such as input-value changes, leave the dialog open.
        if (dialog.isVisible()&& (e.getSource() == pane) && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
            dialog.setVisible(false);
        }
    }
}
