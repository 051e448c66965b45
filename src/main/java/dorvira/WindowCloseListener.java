package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * If the user closes the window, we should remove
 * all the added peak curves from the plot.
 */
class WindowCloseListener extends WindowAdapter {
	/**
	 * The dialog this listener acts on when it is closed.
	 */
	final PeakGuessDialog dialog;

	WindowCloseListener(PeakGuessDialog guessDialog) {
		dialog = guessDialog;
	}

	/**
	 * Upon closing the window, the guessed peak object have to be removed.
	 * @param event	The window event, not used at all.
	 */
	public void windowClosing(WindowEvent event) {
		dialog.cancel();
	}
}
