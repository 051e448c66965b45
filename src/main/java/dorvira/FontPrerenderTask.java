/*
 * Each run call starts a new thread at minimum priority that runs a DeferredRefresh built on this
 * task, keeping that work off the calling thread.
 */
package dorvira;

/**
 * Starts a low-priority thread for the font selector pre-rendering.
 */
class FontPrerenderTask implements Runnable {
   final ObjectToolBar owner;
   FontPrerenderTask(ObjectToolBar owner) {
      this.owner = owner;
   }

   public void run() {
      Thread thread = new Thread(new DeferredRefresh(this));
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.setName("Font selector pre-rendering");
      thread.start();
   }

}
