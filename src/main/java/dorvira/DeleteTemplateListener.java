/*
 * Action listener that asks the given templates panel to delete its selected templates.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteTemplateListener implements ActionListener
{
	final TemplatesPanel panel;

	DeleteTemplateListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.deleteSelectedTemplates();
	}
}
