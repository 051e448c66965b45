/*
 * Passes the out-of-range check box's selection state to PaletteSpecificColorEdit.withFlag and
 * executes the edit each time the box fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleDiscreteListener implements ActionListener 
{
	final PaletteEditorPanel editor;
	
	ToggleDiscreteListener(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		PaletteSpecificColorEdit edited = PaletteSpecificColorEdit.withFlag(editor.palette, editor.outOfRangeCheckBox.isSelected());
		edited.execute();
	}
	
}
