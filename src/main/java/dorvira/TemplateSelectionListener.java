package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener implements ListSelectionListener
{
	final TemplatesPanel panel;

	TemplateSelectionListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
			panel.loadSelectedTemplate();
	}
}
