/*
 * A button showing miniLeftIcon with its text to the right, built with or without a label.
 */
package dorvira;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class RemoveButton extends JButton {
  public RemoveButton() {
    configure();
  }

  public RemoveButton(String label) {
    super(label);
    configure();
  }

  private void configure() {
    setIcon(IconLibrary.miniLeftIcon);
    setHorizontalTextPosition(SwingConstants.RIGHT);
  }
}
