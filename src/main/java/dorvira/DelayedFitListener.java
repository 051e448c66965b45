/*
 * Runs applyFormula when FitPanel's single-shot 700 ms timer fires after formula editing stops.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedFitListener implements ActionListener {
	final FitPanel panel;

	DelayedFitListener(FitPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.applyFormula();
	}
}
