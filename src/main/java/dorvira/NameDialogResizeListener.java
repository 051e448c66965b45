/*
 * Puts keyboard focus into the given text field each time the component it listens to becomes
 * visible, so typing can start at once.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

class NameDialogResizeListener extends ComponentAdapter
{
	final JTextField focusField;
	final TemplatesPanel panel;

	NameDialogResizeListener(TemplatesPanel panel, JTextField focusField)
	{
		this.panel = panel;
		this.focusField = focusField;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		focusField.requestFocusInWindow();
	}
}
