/*
 * Starts color editing for a table row when the user clicks in column 8 of the editor's color
 * table.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PaletteClickListener extends MouseAdapter 
{
	final PaletteEditorPanel editor;	
	
	PaletteClickListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	//Column 8 holds the color swatch
	@Override
	public void mouseClicked(MouseEvent evt)
	{
		if(editor.colorTable.columnAtPoint(evt.getPoint()) == 8)
		{
			// rowAtPoint returns -1 below the last row, so clicks in empty space are ignored.
			if(editor.colorTable.rowAtPoint(evt.getPoint()) >= 0)
			{
				editor.editColorAt(editor.colorTable.rowAtPoint(evt.getPoint()));	
				evt.consume();
			}
		}
	}
	
}
