package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This listener passes the value of the count spinner
 * on to the peak slider.
 */
class CountSpinnerListener implements ChangeListener {
	/**
	 * Reference to the PeakGuessDialog this object should call when the value changes.
	 */
	final PeakGuessDialog dialog;

	/**
	 * Constructor, sets reference to the dialog to be called in the invoked method.
	 * @param guessDialog	The dialog this object will interact with.
	 */
	CountSpinnerListener(PeakGuessDialog guessDialog) {
		dialog=guessDialog;
	}

	/**
	 * This is a trigger method, if the spinner value changes,
	 * then that has to be taken into account for the slider.
	 * @param changeevent	The event object, not used in the method.
	 */
	public void stateChanged(ChangeEvent changeevent) {
		dialog.peakSlider.setValue(((Integer)dialog.countSpinner.getValue()).intValue());
	}
}
