/*
 * Table model over ParameterTable.data: one row per parameter, with columns for the name (suffixed
 * " (Joined)" when shared), description, display value, fixed flag and uncertainty. Edits run as
 * CurveParameterChangingCommand or CurveParameterLockCommand instead of direct writes, and every
 * row access is checked against getParamCount.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

class ParameterTableModel extends AbstractTableModel {
	final ParameterTable table;

	ParameterTableModel(ParameterTable parameterTable) {
		this.table = parameterTable;
	}
	
	@Override
	public void fireTableDataChanged() {
		final TableCellEditor cellEditor = this.table.getCellEditor();
		// Any open editor is cancelled before the refresh, so a half-typed value is dropped
		// instead of being committed to a row that may now hold a different parameter.
		if (cellEditor != null)
			cellEditor.cancelCellEditing();
		super.fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		if (this.table.data != null)
			return this.table.data.getParamCount();
		else
			return 0;
	}

	@Override
	public int getColumnCount() {
		return this.table.columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (this.table.data != null
				&& row>=0
				&& row < this.table.data.getParamCount()) {
			switch (column) {
			case 0:
				return this.table.data.getParamNames()[row] 
						+ (this.table.data.getParam(row).isShared() ?
							" (Joined)" : "");
			case 1:
				return this.table.data.getParamDescriptions()[row];
			case 2:
				return this.table.data.getParamValue(row);
			case 3:
				return this.table.data.getParams()[row].isFixed();
			case 4:
				double unc = this.table.data.getParamUncertainty(row);
				// An uncertainty of zero or less is shown as the text N/A.
				return unc > 0 ? unc : "N/A"; 
			}
		}
		return null;
	}

	@Override
	public String getColumnName(int column) {
		return this.table.columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return Double.class;
		case 3:
			return Boolean.class;
		case 4:
			return Double.class;
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (this.table.data != null 
				&& row>=0
				&& row<this.table.data.getParamCount()) {
			// Value is always editable; Lock is editable only while the parameter is enabled.
			return column == 2 || (column == 3 && this.table.data.getParams()[row].isEnabled());
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (this.table.data != null
				&& row>=0
				&& row < this.table.data.getParamCount()) {
			if (column == 2) {
				try {
					// Text is parsed with TableParser and converted by toRawValue before the
					// command runs; unparsable text throws NumberFormatException, which is caught,
					// so the old value stays.
					double v = value instanceof Double ? 
							(Double) value : TableParser.parseNumber(value.toString());
				    new CurveParameterChangingCommand(this.table.data.getParams()[row], 
				    		this.table.data.toRawValue(row, v)).execute();
				} catch (NumberFormatException e) {
				}					
			} else 
			if (column == 3 && value instanceof Boolean) {
					new CurveParameterLockCommand(this.table.data.getParams()[row], (Boolean)value).execute();
			}
		}
	}
}
