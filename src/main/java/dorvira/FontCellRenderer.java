/*
 * Table cell renderer that draws values right-aligned, as their toString text, in a plain
 * monospaced font sized like the table's own font.
 */
package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class FontCellRenderer extends DefaultTableCellRenderer 
{	
	private Font font;
	final PaletteEditorPanel editor;
	
	//Set the editor
	FontCellRenderer(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
		
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean is, boolean has, int row, int column)
	{
		Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, is, has, row, column);
		if(tableCellRendererComponent instanceof JLabel)
		{
			// The font is built once from the first table rendered and then reused, so a later
			// change to the table's font size is not picked up.
			if(font == null)
			{
				Font monospaced = new Font(Font.MONOSPACED, Font.PLAIN, table.getFont().getSize());
				font = monospaced;
			}
			
			((JLabel)tableCellRendererComponent).setFont(font);
			((JLabel)tableCellRendererComponent).setHorizontalAlignment(SwingConstants.RIGHT);
			((JLabel)tableCellRendererComponent).setText(value.toString());
		}
		
		return tableCellRendererComponent;
	}
	
}
