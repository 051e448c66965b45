package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** "Delete" button of the curve list: deletes the selected curves. */
class DeleteButtonListener implements ActionListener {
	final FitPanel2 owner;

	DeleteButtonListener(FitPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.curveTable.deleteSelected();
	}
}
