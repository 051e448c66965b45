/*
 * Named action whose every invocation saves the templates panel's current template.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyTemplateAction extends AbstractAction
{
	final TemplatesPanel panel;

	ApplyTemplateAction(TemplatesPanel panel, String name)
	{
		super(name);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.saveCurrentTemplate();
	}
}
