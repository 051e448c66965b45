/*
 * Shows a hand cursor while the mouse moves over column 8 of the editor's color table, and the
 * default cursor elsewhere.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CursorMoveListener extends MouseMotionAdapter
{
	final PaletteEditorPanel editor;
	
	CursorMoveListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	//Show a hand cursor over the color swatch column
	@Override
	public void mouseMoved(MouseEvent e)
	{
		Cursor old = editor.colorTable.getCursor();
		Cursor is = (editor.colorTable.columnAtPoint(e.getPoint()) == 8) ? 
		(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) : (Cursor.getDefaultCursor());

		// The cursor is set only when it changes, so movement within one column does not reset it
		// on every event.
		if(!is.equals(old))
		{
			editor.colorTable.setCursor(is);
		}
	}
	
}
