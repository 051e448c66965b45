/*
 * Runnable that reloads the toolbar formulas and then clears the layout-pending flag.
 */
package dorvira;

class ResetTask implements Runnable {
	final ObjectToolBar toolBar;

	ResetTask(ObjectToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void run() {
		toolBar.refreshFormulas();
		toolBar.layoutPending = false;
	}
}
