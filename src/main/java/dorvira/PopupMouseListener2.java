/*
 * Forwards every mouse press, release and click on the curve table to showPopupMenu, which decides
 * whether the event opens the context menu.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener2 extends MouseAdapter {

  final CurveTable table;
  PopupMouseListener2(CurveTable table) {
    this.table = table;
  }
  
  /**
   * The popup trigger flag is set on press on some platforms and on release on others, so all
   * three events are forwarded.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    table.showPopupMenu(e);
  }
  
  @Override
  public void mousePressed(MouseEvent e) {
    table.showPopupMenu(e);
  }
  
  @Override
  public void mouseReleased(MouseEvent e) {
    table.showPopupMenu(e);
  }
}
