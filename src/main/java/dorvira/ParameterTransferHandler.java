/*
 * Copies selected table cells as text and pastes a single number into the selected row's parameter
 * value; only copy is offered as a source action.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class ParameterTransferHandler extends TransferHandler {
	final ParameterTable table;

	ParameterTransferHandler(ParameterTable parameterTable) {
		this.table = parameterTable;
	}

	@Override
	public boolean importData(TransferSupport support) {
		Transferable transferable = support.getTransferable();
		if (!transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
			return false;
		try {
			// Pasted text is parsed by TableParser, converted with toRawValue and applied as a
			// CurveParameterChangingCommand; any exception, including a parse failure, rejects the
			// paste.
			Object ob = transferable.getTransferData(DataFlavor.stringFlavor).toString();
			double value;
			if (ob instanceof Double)
				value = (Double) ob;
			else
				value = TableParser.parseNumber(ob.toString());
			int sel = this.table.getSelectedRow();
			if (sel < 0)
				return false;
			new CurveParameterChangingCommand(this.table.data.getParams()[sel],
			    		this.table.data.toRawValue(sel, value)).execute();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Rows are joined by CRLF and cells by tabs, e.g. two rows over Parameter and Value give
		// a, tab, 1.5, CRLF, b, tab, 2.
		StringBuilder builder = new StringBuilder();
		int j = 0;
		for (int i : this.table.getSelectedRows()) {
			if (j++ != 0)
				builder.append("\r\n");
			int k = 0;
			for (int l : this.table.getSelectedColumns()) {
				if (k++ != 0)
					builder.append("\t");
				String value = this.table.getValueAt(i, l).toString();
				builder.append(value);
			}
		}
		return new StringSelection(builder.toString());
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

}
