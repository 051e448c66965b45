/*
 * Copies the table selection on a plain double click, and otherwise shows the Copy popup whenever
 * the mouse event is the platform's popup trigger.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class TablePopupListener extends MouseAdapter {
	final JPopupMenu popup;
	final JTable table;

	TablePopupListener(JPopupMenu popup, JTable table) {
		this.popup = popup;
		this.table = table;
	}

	/**
	 * This check runs on press, release and click, because platforms differ in which of these
	 * events carries the popup trigger.
	 */
	private void showPopupIfTriggered(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popup.setLocation(e.getLocationOnScreen());
			popup.setVisible(true);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (InputChecks.isPlainDoubleClick(e)) {
			TransferHandler.getCopyAction().actionPerformed(new ActionEvent(table, 0, "copy"));
		}
		else {
			showPopupIfTriggered(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}
}
