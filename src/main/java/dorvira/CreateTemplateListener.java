/*
 * Action handler that calls saveAsNewTemplate on its TemplatesPanel for every action event it
 * receives.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateTemplateListener implements ActionListener
{
	final TemplatesPanel panel;

	CreateTemplateListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.saveAsNewTemplate();
	}
}
