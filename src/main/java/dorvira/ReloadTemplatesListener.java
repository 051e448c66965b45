/*
 * Action listener that asks the templates panel to reload its templates, passing true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadTemplatesListener implements ActionListener
{
	final TemplatesPanel panel;

	ReloadTemplatesListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.reloadTemplates(true);
	}
}
