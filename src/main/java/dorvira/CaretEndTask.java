/*
 * Runnable queued by the spinner dialog's focus listener; it moves the caret of the spinner's text
 * field to the end of the text already in it.
 */
package dorvira;

import javax.swing.JSpinner;
import javax.swing.JTextField;

class CaretEndTask implements Runnable {
  final SpinnerFocusListener handler;

  CaretEndTask(SpinnerFocusListener handler) {
    this.handler = handler;
  }

  @Override
  public void run() {
    final JTextField textField = ((JSpinner.NumberEditor)handler.owner.spinner.getEditor()).getTextField();
    textField.setCaretPosition(textField.getText().length());
  }
}
