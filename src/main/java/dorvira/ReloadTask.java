/*
 * Runnable form of the same refresh: it calls refreshView on its pane.
 */
package dorvira;

class ReloadTask implements Runnable
{
  final BlockingProgressPane owner;

  ReloadTask(BlockingProgressPane target)
  {
    owner= target;
  }

  @Override
  public void run()
  {
    owner.refreshView();
  }
}
