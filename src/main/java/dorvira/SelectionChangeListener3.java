package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the listeners of a table window that its cell selection changed.
 */
class SelectionChangeListener3 implements ListSelectionListener
{
	final GraphWorkspace workspace;

	SelectionChangeListener3(GraphWorkspace workspace)
	{
		this.workspace = workspace;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		workspace.fireSelectionChanged();
	}
}
