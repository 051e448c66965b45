/*
 * Keyboard shortcuts for the curve table: Delete or Backspace removes the selected curves, and
 * Alt+Up and Alt+Down move them. The delete check comes first, so Alt+Delete still deletes.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyAdapter extends KeyAdapter {
  final ShiftController owner;

  TableKeyAdapter(ShiftController owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_DELETE
        || event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
      owner.deleteSelectedCurves();
    } else if (event.isAltDown() && event.getKeyCode() == KeyEvent.VK_UP) {
      owner.moveCurvesUp();
    } else if (event.isAltDown() && event.getKeyCode() == KeyEvent.VK_DOWN) {
      owner.moveCurvesDown();
    }
  }
}
