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
		if (dialog.firstExclusiveBox.isSelected()) {
			dialog.secondExclusiveBox.setSelected(false);
			dialog.thirdExclusiveBox.setSelected(false);
		}
	}
}
