package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This listener triggers a new guess whenever a change is reported.
 */
class SpinnerRefreshListener implements ChangeListener {
	/**
	 * Reference to the PeakGuessDialog this object should call when the value changes.
	 */
	final PeakGuessDialog dialog;

	/**
	 * Constructor, sets reference to the dialog to be called in the invoked method.
	 * @param guessDialog	The dialog this object will interact with.
	 */
	SpinnerRefreshListener(PeakGuessDialog guessDialog) {
		dialog=guessDialog;
	}

	/**
	 * This is a trigger method, if the value changes, then
	 * the fit has to be refreshed.
	 * @param e	The event object, not used in the method.
	 */
	public void stateChanged(ChangeEvent e) {
		dialog.runFit();
	}
}
