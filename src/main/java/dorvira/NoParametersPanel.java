/*
 * A selection panel for operations that have no settings; it only shows a message.
 */
package dorvira;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;

public class NoParametersPanel extends SelectionPanel {
	public NoParametersPanel() {
		Box content = Box.createVerticalBox();
		ComponentRows.addRow(content, new JLabel("No parameters available."));

		setLayout(new BorderLayout());
		add(content, BorderLayout.NORTH);
	}

	/**
	 * There is nothing to refresh, load or store, so these hooks do nothing.
	 */
	@Override
	protected void refreshEditors() {
	}

	@Override
	public void applyTo(ComputedTable params) {
	}

	@Override
	public void loadFrom(ComputedTable params) {
	}

	@Override
	public void writeTo(ComputedTable params) {
	}
}
