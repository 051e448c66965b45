/*
 * Shows the parameters of one ParametricCurve through ParameterTableModel, listening to each
 * parameter Variable and to NumberFormatter, so any value or format change refires the model.
 * setData moves the variable listeners from the old curve to the new one, and dispose removes them
 * along with the formatter listener.
 */
package dorvira;

import java.awt.FontMetrics;

import javax.swing.JTable;

/**
 * A table of curve parameters (name, description, value, lock, standard deviation).
 */
public class ParameterTable extends EditableTable 
implements Command, VariableListener {
	ParametricCurve data = null;
	private ParameterTableModel model;
	
	final String[] columnNames = { "Parameter", "Description", "Value", "Lock",
			"Std. Dev." };

	public ParameterTable() {
		super(true);
		model = new ParameterTableModel(this);
		setGridColor(GraphWorkspace.GRID_COLOR);
		setModel(model);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		getTableHeader().setReorderingAllowed(false);
		setColumnSelectionAllowed(true);
		FontMetrics fm = getTableHeader().getFontMetrics(getTableHeader().getFont());

		// The Lock and Parameter columns are capped at their header text width plus 20 pixels,
		// which leaves the remaining width to Description, Value and Std. Dev.
		getColumn(columnNames[3]).setMaxWidth(fm.stringWidth(columnNames[3])+20);
		getColumn(columnNames[0]).setMaxWidth(fm.stringWidth(columnNames[0])+20);

		setDefaultRenderer(Double.class, new NumberCellRenderer());
		setDefaultEditor(Double.class, new NumberCellEditor());
		setDefaultRenderer(String.class, new ParameterCellRenderer(this));
		setTransferHandler(new ParameterTransferHandler(this));
	    NumberFormatter.getInstance().addListener(this);
	    ClipboardMenu.installClipboardMenu(this);
	}
	
    @Override
    public void onChanged() {
    	installListeners();
    }
    
    @Override
    public void onNotify(int what) {
    	installListeners();
    }

	public void setData(ParametricCurve newData) {
		if (this.data != null) {
			Variable v[] = this.data.getParams();
			for (Variable var : v)
				var.removeListener(this);
		}

		this.data = newData;
		
		if (this.data != null) {
			Variable v[] = this.data.getParams();
			for (Variable var : v)
				var.addListener(this);
		}
		installListeners();
	}
	
	public void installListeners() {
		// Refires the whole model; ParameterTableModel cancels any open cell edit before the
		// refresh.
		model.fireTableDataChanged();
	}

	@Override
	public void run() {
		repaint();
	}

	public void dispose() {
		NumberFormatter.getInstance().removeListener(this);
		if (this.data != null) {
			Variable v[] = this.data.getParams();
			for (Variable var : v)
				var.removeListener(this);
		}
		this.data = null;		
	}
}
