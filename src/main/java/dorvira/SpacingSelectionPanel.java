/*
 * Edits the spacing algorithm, linear or circular, stored in a table's "circular" string property.
 * It shows a warning when any selected spec's "inX" data is not evenly spaced. Clicks on either
 * radio button notify the SelectionPanel listeners.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SpacingSelectionPanel extends SelectionPanel {

	private JRadioButton linearButton = new JRadioButton("Linear");
	private JRadioButton circularButton = new JRadioButton("Circular");
	private WarningField warningField;

	public SpacingSelectionPanel() {
		// The group allows only one of the two buttons to be selected at a time.
		ButtonGroup g = new ButtonGroup();
		g.add(linearButton);
		g.add(circularButton);

		warningField = new WarningField(this, "inX");

		Box vbox = Box.createVerticalBox();

		Component row1 = ComponentRows.createRow(new Component[]{//
						new JLabel("Alghorithm:"), //
						linearButton, //
						circularButton //
						});
		vbox.add(row1);
		vbox.add(Box.createVerticalStrut(5));
		Component row2 = ComponentRows.createRow(new Component[]{//
						warningField//
						});
		vbox.add(row2);
		setLayout(new BorderLayout());
		add(vbox, BorderLayout.CENTER);

		AlgorithmChangeListener listener = new AlgorithmChangeListener(this);
		linearButton.addActionListener(listener);
		circularButton.addActionListener(listener);
	}

	@Override
	public void applyTo(ComputedTable item) {
		// Despite its name, this copies the property from the table into the buttons; it does not
		// write to the table.
		String circular = item.getStringProperty("circular");
		circularButton.setSelected("circular".equals(circular));
		linearButton.setSelected("linear".equals(circular));
	}

	@Override
	public void loadFrom(ComputedTable item) {
		applyTo(item);
	}

	@Override
	protected void refreshEditors() {
		warningField.refresh();
	}

	@Override
	protected void writeTo(ComputedTable item) {
		// Anything other than a selected linear button is stored as "circular", including the case
		// where neither button is selected.
		item.setStringProperty("circular", linearButton.isSelected() ? "linear" : "circular");
	}

}
