/*
 * Runnable that refreshes all toolbar controls and then clears the toolbar's pending-refresh flag.
 */
package dorvira;

class FinishTask implements Runnable {
	final ObjectToolBar toolBar;

	FinishTask(ObjectToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void run() {
		toolBar.refreshAllControls();
		toolBar.refreshPending = false;
	}
}
