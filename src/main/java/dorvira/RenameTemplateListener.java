package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to TemplatesPanel.renameSelectedTemplate, which prompts for a new name and
 * renames the file.
 */
class RenameTemplateListener implements ActionListener
{
	final TemplatesPanel panel;

	RenameTemplateListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.renameSelectedTemplate();
	}
}
