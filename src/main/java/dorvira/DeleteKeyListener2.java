/*
 * Lets the Delete and Backspace keys remove the selected palette points by calling removeSelected
 * on the editor panel; other keys pass through.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DeleteKeyListener2 implements KeyListener
{
	final PaletteEditorPanel editor;
	
	DeleteKeyListener2(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void keyTyped(KeyEvent e) 
	{
		
	}

	@Override
	public void keyPressed(KeyEvent e) 
	{
		if((KeyEvent.VK_DELETE == e.getKeyCode()) || (KeyEvent.VK_BACK_SPACE == e.getKeyCode()))
		{
			editor.removeSelected();	
			// Consumed so the table does not also handle the key.
			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) 
	{
		
	}
	
}
