package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * "Slide" listener, calls for a re-fit if the
 * peak slider changes. This takes into account
 * the value adjusting property.
 */
class SliderChangeListener implements ChangeListener {
	/**
	 * Reference to the PeakGuessDialog this object should call when the value changes.
	 */
	final PeakGuessDialog dialog;

	/**
	 * Constructor, sets reference to the dialog to be called in the invoked method.
	 * @param guessDialog	The dialog this object will interact with.
	 */
	SliderChangeListener(PeakGuessDialog guessDialog) {
		dialog=guessDialog;
	}

	/**
	 * This is a trigger method, if the value changes, then
	 * the fit has to be refreshed. This cares about the
	 * value adjusting property to avoid reacting while the slider is dragged.
	 * @param changeevent	The event object, not used in the method.
	 */
	public void stateChanged(ChangeEvent changeevent) {
		if (!dialog.peakSlider.getModel().getValueIsAdjusting())
			dialog.runFit();
	}
}
