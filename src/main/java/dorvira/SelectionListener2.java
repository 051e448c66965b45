package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the fit plot of the series row the user selects (rows selected by the panel itself are
 * shown by the panel), and updates the buttons.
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
		if (!panel.suppressSelection)
			panel.copyFitParameters();
		panel.updateButtons();
	}
}
