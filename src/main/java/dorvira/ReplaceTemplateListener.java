/*
 * Action listener that asks the templates panel to overwrite its current template.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceTemplateListener implements ActionListener
{
	final TemplatesPanel panel;

	ReplaceTemplateListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.overwriteCurrentTemplate();
	}
}
