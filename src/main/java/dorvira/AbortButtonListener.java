/*
 * Forwards a click on Abort to the progress dialog, which then calls onAbort on each registered
 * listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbortButtonListener implements ActionListener {

	final FitProgressDialog owner;

	AbortButtonListener(FitProgressDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.fireAbort();
	}
}
