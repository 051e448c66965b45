/*
 * Requests keyboard focus for the given text field each time the watched component is shown, so
 * typing can start at once.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

class FocusOnShowFieldListener extends ComponentAdapter 
{
	final JTextField focusField;
	final PaletteEditorPanel editor;
	
	FocusOnShowFieldListener(PaletteEditorPanel editor, JTextField focusField)
	{
		this.editor = editor;
		this.focusField = focusField;
	}
	
	//Pass the focus
	@Override
	public void componentShown(ComponentEvent e)
	{
		focusField.requestFocusInWindow();
	}
	
}
