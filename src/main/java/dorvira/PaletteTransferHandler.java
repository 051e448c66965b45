/*
 * Copy and paste support for the palette editor table. Copying turns the selected cells into
 * tab-separated text, one line per selected row, and writes numbers with the locale's decimal
 * separator. Pasting takes only the first cell of the clipboard text and writes it into the
 * selected cell through the table model, which parses and applies it. String data is the only kind
 * accepted, and copy is the only source action offered.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

//Drop handler
class PaletteTransferHandler extends TransferHandler
{
	final PaletteEditorPanel editor;
	
	PaletteTransferHandler(PaletteEditorPanel editor)
	{
		this.editor = editor;	
	}
	
	@Override
	public boolean canImport(TransferHandler.TransferSupport support)
	{
		// Any string data is accepted here; parsing is left to the model's setValueAt.
		return support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}
	
	@Override
	protected Transferable createTransferable(JComponent component)
	{
		//Decimal separator
        char dec = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        //Set the columns
        int[] selectedCols = editor.colorTable.getSelectedColumns();
        // Each selected row is crossed with each selected column, so a non-contiguous selection
        // copies the full grid of those rows and columns.
        int[] selectedRows = editor.colorTable.getSelectedRows();

        //Set the string array
        StringBuilder str = new StringBuilder(selectedCols.length * selectedRows.length * 3);

        //Append the string
        for(int r = 0; r < selectedRows.length; ++r)
        {
            if(r != 0)
            {
                str.append(System.lineSeparator());
            }

            for(int c = 0; c < selectedCols.length; ++c)
            {
				//The color swatch column is not copied
				if(selectedCols[c] > 7)
				{
					// The swatch column holds a Color and is left out of the copied text.
					continue;
				}
				
                // Tabs separate the cells within a line, and the platform line separator separates
                // rows.
                if(c != 0)
                {
                    str.append('\t');
                }

                switch(selectedCols[c])
                {
					case 0:
                        // Row numbers are written as plain integers.
                        str.append(Integer.toString((int)editor.colorTable.getValueAt(selectedRows[r], selectedCols[c])));
                        break;
                    case 7:
                        // The hex text is copied as shown.
                        str.append(editor.colorTable.getValueAt(selectedRows[r], selectedCols[c]));
                        break;
                    default:
                        // Columns 1 to 6 hold doubles; with a comma as the decimal separator, 12.5
                        // is copied as "12,5".
                        str.append(Double.toString((double)editor.colorTable.getValueAt(selectedRows[r], selectedCols[c])).replace('.', dec));
                }
            }
        }

        return new StringSelection(str.toString());
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {}

	@Override
	public int getSourceActions(JComponent c)
	{
		// Only copy is offered as a source action, so exportDone has nothing to clean up.
		return TransferHandler.COPY;
	}


	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		if(support.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			try
			{
				//Set the data
				Transferable t = support.getTransferable();
				// Splits on tabs and newlines and keeps the first piece, so pasting "12\t34\n56"
				// writes only "12".
				String data = ((String)t.getTransferData(DataFlavor.stringFlavor)).split("[\t\n]")[0];

				int row = editor.colorTable.getSelectedRow();
				int col = editor.colorTable.getSelectedColumn();

				//Set the value
				if((row >= 0) && (col >= 0))
				{
					// Goes through the model's setValueAt, so pasted text is parsed the same way
					// as typed text.
					editor.colorTable.getModel().setValueAt(data, row, col);
				}

				// Returns true even when no cell is selected and nothing was written.
				return true;
			} 
			catch(UnsupportedFlavorException ex)
			{
				Logger.getLogger(PaletteEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch(IOException ex)
			{
				Logger.getLogger(PaletteEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
			}

			return false;
		}

		return false;
	}

}
