/*
 * Property listener that hides the given dialog when the given option pane reports a change of its
 * value property while the dialog is showing.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogCloseListener6 implements PropertyChangeListener {
    final JDialog dialog;
    final JOptionPane optionPane;
    final ExplorerPanel controller;

    DialogCloseListener6(ExplorerPanel explorerPanel, JDialog jDialog, JOptionPane pane) {
        controller = explorerPanel;
        dialog = jDialog;
        optionPane = pane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String string = propertyChangeEvent.getPropertyName();

        // Events from other sources or for other properties are ignored, and the visibility test
        // means a value change after the dialog is hidden does nothing.
        if (dialog.isVisible()
                && (propertyChangeEvent.getSource() == optionPane) && (string.equals(JOptionPane.VALUE_PROPERTY))) {
            dialog.setVisible(false);
        }
    }
}
