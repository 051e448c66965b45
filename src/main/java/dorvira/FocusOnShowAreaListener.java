/*
 * Requests keyboard focus for the given text area each time the watched component is shown, so
 * typing can start at once.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextArea;

class FocusOnShowAreaListener extends ComponentAdapter 
{
	final JTextArea textArea;
	final PaletteEditorPanel editor;
	
	FocusOnShowAreaListener(PaletteEditorPanel editor, JTextArea textArea)
	{
		this.editor = editor;
		this.textArea = textArea;
	}
		
	//Pass the focus
	@Override
	public void componentShown(ComponentEvent e)
	{
		textArea.requestFocusInWindow();
	}
	
}
