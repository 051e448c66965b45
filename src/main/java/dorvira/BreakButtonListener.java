/*
 * Forwards a click on Break Iterations to the progress dialog, which then calls onStop on each
 * registered listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BreakButtonListener implements ActionListener {

	final FitProgressDialog owner;

	BreakButtonListener(FitProgressDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.fireBreak();
	}
}
