/*
 * Action listener that asks its blocking progress pane to refresh its view each time the action
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener2 implements ActionListener
{
  final BlockingProgressPane owner;

  ReloadListener2(BlockingProgressPane target)
  {
    owner= target;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    owner.refreshView();
  }
}
