/*
 * Listener that calls TemplateManager.chooseFolder with the window holding the templates panel, so
 * the folder choice belongs to that window.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ChangeFolderListener implements ActionListener
{
	final TemplatesPanel panel;

	ChangeFolderListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		TemplateManager.chooseFolder(SwingUtilities.getWindowAncestor(panel));
	}
}
