/*
 * Makes the fit-plot checkbox exclusive: checking it clears the create-figure and replace-curves
 * boxes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstExclusiveListener implements ActionListener {

	final ResultsDialog dialog;

	FirstExclusiveListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unchecking does nothing, so all three boxes may end up clear.
		if (dialog.fitPlotBox.isSelected()) {
			dialog.createFigureBox.setSelected(false);
			dialog.replaceCurvesBox.setSelected(false);
		}
	}
}
