/*
 * Close button handler that hides the dialog and then disposes it; BaseDialog.dispose also removes
 * the dialog's listener from its owner window.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener2 implements ActionListener
{
  final BaseDialog dialog;

  CloseButtonListener2(BaseDialog target)
  {
    dialog = target;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
     dialog.setVisible(false);
     dialog.dispose();
  }
}
