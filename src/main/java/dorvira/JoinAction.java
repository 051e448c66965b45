/*
 * Join button action: opens a ProjectFrame for the panel's curve and selected table row, and does
 * nothing when no row is selected.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JoinAction extends AbstractAction {
	final FitPanel panel;

	JoinAction(FitPanel panel, String name) {
		super(name);
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		int sel = panel.table.getSelectedRow();
		if (sel >= 0)
			new ProjectFrame(panel.project, panel.host, panel.curve, sel).setVisible(true);
	}
}
