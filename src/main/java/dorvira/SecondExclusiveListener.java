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
		if (dialog.secondExclusiveBox.isSelected()) {
			dialog.firstExclusiveBox.setSelected(false);
			dialog.thirdExclusiveBox.setSelected(false);
		}
	}

}
