/*
 * Attaches a new fitter to a FitController on the event thread, replacing any previous one, and
 * resets the status and iteration texts.
 */
package dorvira;

class FitStartRunnable implements Runnable {

	final FitDefaults newFitter;
	final FitController owner;

	FitStartRunnable(FitController owner, FitDefaults newFitter) {
		this.owner = owner;
		this.newFitter = newFitter;
	}

	public void run() {
		// Unregisters from the old fitter so its callbacks no longer reach this controller.
		if (owner.fitter != null)
			owner.fitter.removeListener(owner);
		owner.fitter = newFitter;
		owner.fitter.addListener(owner);
		owner.progressState.setString(
			FitProgressDialog.KEY_STATUS,
			"Fitting " + owner.fitter.getParameterCount() + " parameters...");
		owner.progressState.setString(
			FitProgressDialog.KEY_ITERATION_TEXT,
			"Iteration 1 / " + FitDefaults.getMaxIterations());
		owner.pushProgress();
	}
}
