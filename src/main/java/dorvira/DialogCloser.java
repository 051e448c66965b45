/*
 * Property listener that hides the dialog once its option pane records a value, which ends the
 * blocking setVisible call in the spinner dialog.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogCloser implements PropertyChangeListener {
  final JDialog dialog;
  final JOptionPane pane;
  final SpinnerDialog owner;

  DialogCloser(SpinnerDialog owner, JDialog dialog, JOptionPane pane) {
    this.owner = owner;
    this.dialog = dialog;
    this.pane = pane;
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    final String prop = pce.getPropertyName();
    // Fires only for the pane's value property while the dialog is shown; other property changes
    // and a dialog already hidden are ignored.
    if (dialog.isVisible() && (pce.getSource() == pane) &&
        (prop.equals(JOptionPane.VALUE_PROPERTY))) {
      dialog.setVisible(false);
    }
  }
}
