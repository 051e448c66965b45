package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Sum" check box: shows or hides the sum curve. */
class SumCheckListener implements ActionListener {
	final FitPanel2 owner;

	SumCheckListener(FitPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dataset.getSumCurve().setVisible(owner.sumCheckBox.isSelected());
	}
}
