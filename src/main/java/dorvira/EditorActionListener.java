/*
 * Copies the edit pane's current selection whenever it is fired; the stored label is not used.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
	final TextLabel host;
	final EditPane grid;
	
	EditorActionListener(EditPane grid, TextLabel host) {
		this.grid = grid;
		this.host = host;
	}
	
	public void actionPerformed(ActionEvent e) {
		grid.copySelection();
	}
}
