/*
 * Recomputes which editor panel controls are enabled on every table selection change, including
 * intermediate adjusting events.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener2 implements ListSelectionListener
{
	final PaletteEditorPanel editor;
	
	SelectionChangeListener2(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		editor.updateEnabledState();
	}
	
}
