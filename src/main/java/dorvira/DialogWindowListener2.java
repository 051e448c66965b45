/*
 * Registered on the owner window by BaseDialog, so the dialog is hidden once that owner window has
 * been closed.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener2 extends WindowAdapter
{
  final BaseDialog dialog;

  DialogWindowListener2(BaseDialog target)
  {
    dialog = target;
  }

  @Override
  public void windowClosed(WindowEvent e)
  {
     dialog.setVisible(false);
  }
}
