/*
 * Clears the success mark that applyFormula leaves after each formula-editor change, then restarts
 * the delay timer, so the formula is applied only once typing pauses.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class CheckmarkClearListener implements ActionListener {
	final Timer timer;
	final FitPanel panel;

	CheckmarkClearListener(FitPanel panel, Timer timer) {
		this.panel = panel;
		this.timer = timer;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("\u221A".equals(panel.statusLabel.getText()))  // checkmark
			panel.statusLabel.setText("");
		timer.restart();
	}
}
