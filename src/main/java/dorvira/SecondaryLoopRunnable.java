/*
 * Runs the task, printing and rethrowing a RuntimeException; in every case it then queues
 * CallbackRunnable on the event thread and exits the owner's secondary event loop.
 */
package dorvira;

import javax.swing.SwingUtilities;

class SecondaryLoopRunnable implements Runnable
{
  final Runnable task;

  final BlockingProgressPane owner;

  SecondaryLoopRunnable(BlockingProgressPane target, Runnable runnable)
  {
    owner= target;
    task= runnable;
  }


  @Override
  public void run()
  {
    try {
      task.run();
    } catch(RuntimeException ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      SwingUtilities.invokeLater(new CallbackRunnable(this));
      if (!owner.eventLoop.exit()) System.out.println("Cannot exit secondary events loop!");
    }
  }

}
