package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitButtonListener implements ActionListener {
	final FitPanel panel;
	final FitPanel2 curves;

	FitButtonListener(FitPanel panel) {
		this.panel = panel;
		this.curves = null;
	}

	/** "Fit by Sum" of the curve list: fits the sum of the curves. */
	FitButtonListener(FitPanel2 curves) {
		this.panel = null;
		this.curves = curves;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (curves != null) {
			curves.fit();
		} else {
			panel.startFit();
		}
	}
}
