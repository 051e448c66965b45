/*
 * Enter in the spinner's text field accepts the dialog as if the first option had been clicked.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class InsertOnEnterAction implements ActionListener {
  final JOptionPane pane;
  final Object[] options;
  final JDialog dialog;
  final SpinnerDialog owner;

  InsertOnEnterAction(SpinnerDialog owner, JOptionPane pane, Object[] options, JDialog dialog) {
    this.owner = owner;
    this.pane = pane;
    this.options = options;
    this.dialog = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    // Setting the pane value to the first option makes showDialog report acceptance; that change
    // also reaches DialogCloser, hence the visibility check.
    pane.setValue(options[0]);
    if (dialog.isVisible()) dialog.setVisible(false);
  }
}
