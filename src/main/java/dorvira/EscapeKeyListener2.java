/*
 * Consumes every key event it receives. On an Escape press it first runs the close action, passing
 * the pane as the source with the command "Close".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;

class EscapeKeyListener2 implements KeyListener
{
  final AbstractAction closeAction;

  final BlockingProgressPane owner;

  EscapeKeyListener2(BlockingProgressPane target, AbstractAction action)
  {
    owner= target;
    closeAction= action;
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
    e.consume();
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    // Typed and released events are consumed as well, so Escape triggers the close action only
    // once, on the key press.
    if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
      closeAction.actionPerformed(new ActionEvent(owner,0,"Close"));
    e.consume();
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    e.consume();
  }
}
