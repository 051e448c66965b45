/*
 * On each timer tick, redraws the progress dialog from its current state by calling refresh.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {

	final FitProgressDialog owner;

	RefreshTimerListener(FitProgressDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.refresh();
	}
}
