package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the replace-curves checkbox exclusive: checking it clears the create-figure and fit-plot
 * boxes.
 */
class ThirdExclusiveListener implements ActionListener {

	final ResultsDialog dialog;

	ThirdExclusiveListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unchecking does nothing, so all three boxes may end up clear.
		if (dialog.replaceCurvesBox.isSelected()) {
			dialog.createFigureBox.setSelected(false);
			dialog.fitPlotBox.setSelected(false);
		}
	}
}
