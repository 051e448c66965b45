package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of the series fit panel when another series row is selected.
 */
class SelectionListener2 implements ListSelectionListener
{
	final SeriesFitPanel panel;

	SelectionListener2(SeriesFitPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		panel.updateButtons();
	}
}
