/*
 * A plain double-click on the parameter table opens a ProjectFrame for the panel's curve and
 * selected row; nothing opens when no row is selected.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final FitPanel panel;

	DoubleClickListener(FitPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (InputChecks.isPlainDoubleClick(e)) {
			int sel = panel.table.getSelectedRow();
			if (sel >= 0)
				new ProjectFrame(panel.project, panel.host, panel.curve, sel).setVisible(true);
		}
	}
}
