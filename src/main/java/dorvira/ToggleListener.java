/*
 * Flips the edit pane's caret visibility and repaints on each action event, which makes the caret
 * blink when fired repeatedly.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
	final TextLabel host;
	final EditPane grid;
	
	ToggleListener(EditPane grid, TextLabel host) {
		this.grid = grid;
		this.host = host;
	}
	
	
	public void actionPerformed(ActionEvent e) {
		grid.caretVisible = !grid.caretVisible;
		grid.repaint();
	}
}
