/*
 * Runnable that makes the owner of the given task cache its font previews.
 */
package dorvira;

class DeferredRefresh implements Runnable {
	final FontPrerenderTask scheduler;

	DeferredRefresh(FontPrerenderTask scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		this.scheduler.owner.cacheFontPreviews();
	}
}
