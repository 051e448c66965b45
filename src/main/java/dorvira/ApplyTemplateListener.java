/*
 * Forwards an action on the template list's menu to TemplatesPanel.saveCurrentTemplate, which
 * applies the loaded template to the figure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTemplateListener implements ActionListener
{
	final TemplatesPanel panel;

	ApplyTemplateListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.saveCurrentTemplate();
	}
}
