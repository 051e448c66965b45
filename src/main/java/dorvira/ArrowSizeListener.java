/*
 * Stores the arrow size chosen in the toolbar combo box as the begin arrow size and schedules a
 * refresh.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArrowSizeListener implements ActionListener {
	final ObjectToolBar toolBar;

	ArrowSizeListener(ObjectToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This is skipped while the toolbar is filling its own controls. Text that fails to parse,
		// or a size of magnitude 1000 or more, is ignored.
		if (!toolBar.updatingUi) {
			try {
				double size = TableParser.parseNumber(toolBar.arrowSizeCombo.getSelectedItem().toString());
				if (Math.abs(size) < 1000.0) {
					toolBar.setProperty("begin_arrow_size", Double.toString(size));
					toolBar.scheduleRefresh();
				}
			}
			catch (Exception __) {
			}
		}
	}
}
