/*
 * Makes the create-figure checkbox exclusive: checking it clears the fit-plot and replace-curves
 * boxes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondExclusiveListener implements ActionListener {

	final ResultsDialog dialog;

	SecondExclusiveListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unchecking does nothing, so all three boxes may end up clear.
		if (dialog.createFigureBox.isSelected()) {
			dialog.fitPlotBox.setSelected(false);
			dialog.replaceCurvesBox.setSelected(false);
		}
	}

}
