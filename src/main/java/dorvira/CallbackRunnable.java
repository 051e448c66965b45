/*
 * Queued by SecondaryLoopRunnable once its task ends, this runs the owner pane's cancelTask if one
 * is set, printing any RuntimeException instead of passing it on.
 */
package dorvira;

class CallbackRunnable implements Runnable
{
  final SecondaryLoopRunnable wrapper;


  CallbackRunnable(SecondaryLoopRunnable loop)
  {
    wrapper= loop;
  }


  @Override
  public void run()
  {
    if (wrapper.owner.cancelTask!=null)
    {
      try {
        wrapper.owner.cancelTask.run();
      } catch(RuntimeException x) {
        x.printStackTrace();
      }
    }
  }

}
