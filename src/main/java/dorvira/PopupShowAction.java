/*
 * Opens the axes popup menu directly below the waterfall button: its top-left corner is placed at
 * the button's screen position, moved down by the button's height.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PopupShowAction extends AbstractAction {
  final ShiftController owner;

  PopupShowAction(ShiftController owner, String text) {
    super(text);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // getLocationOnScreen needs the button to be showing on screen, or Swing throws an exception.
    Point p = owner.waterfallButton.getLocationOnScreen();
    owner.axesPopupMenu.setLocation(p.x, p.y + owner.waterfallButton.getSize().height);
    owner.axesPopupMenu.setVisible(true);
  }
}
