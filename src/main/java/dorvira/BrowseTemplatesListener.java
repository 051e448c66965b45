/*
 * Listener that opens the template manager's folder with the platform's file opener whenever it
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseTemplatesListener implements ActionListener
{
	final TemplatesPanel panel;

	BrowseTemplatesListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		Platform.openFile(TemplateManager.getInstance().getFolder());
	}
}
