/*
 * Enables the join button only while exactly one table row is selected, and rechecks on every
 * selection change.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {
	final FitPanel panel;

	RowSelectionListener(FitPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		panel.joinButton.setEnabled(panel.table.getSelectedRowCount() == 1);
	}
}
