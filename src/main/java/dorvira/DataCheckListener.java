package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Data" check box: shows or hides the data curve. */
class DataCheckListener implements ActionListener {
	final FitPanel2 owner;

	DataCheckListener(FitPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dataset.getDataCurve().setVisible(owner.dataCheckBox.isSelected());
	}
}
