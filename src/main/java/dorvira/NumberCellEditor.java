package dorvira;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor of numbers and texts; a number is edited in full precision.
 * The typed text is handed to the table model, which parses it.
 */
class NumberCellEditor extends DefaultCellEditor {

	NumberCellEditor() {
		super(new JTextField());
		setClickCountToStart(2);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (value instanceof Number) {
			field.setText(NumberFormatter.getInstance().toRawString(((Number) value).doubleValue()));
		} else {
			field.setText(value == null ? "" : value.toString());
		}
		return field;
	}
}
