/*
 * Panel whose enabled state is also applied to the toolbar's formula editor. Disabling the panel
 * empties the editor text as well.
 */
package dorvira;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class InputPanel extends JPanel {
	final ObjectToolBar toolBar;

	InputPanel(ObjectToolBar toolBar, LayoutManager layoutMgr) {
		super(layoutMgr);
		this.toolBar = toolBar;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		toolBar.formulaEditor.setEnabled(enabled);
		if (!enabled) {
			toolBar.formulaEditor.setText("");
		}
	}
}
