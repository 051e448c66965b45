package dorvira;

class DeferredRefresh implements Runnable {
	final RefreshScheduler scheduler;

	DeferredRefresh(RefreshScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		this.scheduler.target.refresh();
	}
}
