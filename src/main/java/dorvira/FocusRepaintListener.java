/*
 * Starts the caret blink timer on focus gain; on focus loss it stops the timer and forces the
 * caret visible before repainting.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRepaintListener implements FocusListener {
	final TextLabel host;
	final EditPane grid;
	
	FocusRepaintListener(EditPane grid, TextLabel host) {
		this.grid = grid;
		this.host = host;
	}

	public void focusGained(FocusEvent e) {
		grid.caretVisible = true;
		grid.blinkTimer.start();			
	}
	
	
	public void focusLost(FocusEvent e) {
		grid.blinkTimer.stop();
		grid.caretVisible = true;
		grid.repaint();
	}
}
