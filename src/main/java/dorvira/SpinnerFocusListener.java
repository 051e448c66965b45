package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class SpinnerFocusListener extends FocusAdapter {
  final SpinnerDialog owner;
  
  SpinnerFocusListener(SpinnerDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void focusGained(FocusEvent arg0) {
    // Move the caret to the end of the number after focus handling has finished
    SwingUtilities.invokeLater(new CaretEndTask(this));
  }
}
