package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitButtonListener implements ActionListener {
	final FitPanel panel;

	FitButtonListener(FitPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.startFit();
	}
}
