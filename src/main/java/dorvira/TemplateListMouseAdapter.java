package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles mouse input on the template list: a plain double click applies the loaded template, and
 * other clicks may open the context menu.
 */
class TemplateListMouseAdapter extends MouseAdapter
{

	final TemplatesPanel panel;

	TemplateListMouseAdapter(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Any click that InputChecks does not report as a plain double click goes to showPopupMenu,
	 * which ignores events that are not popup triggers.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if(InputChecks.isPlainDoubleClick(e))
			panel.saveCurrentTemplate();
		else
			panel.showPopupMenu(e);
	}

	/**
	 * Press and release are both forwarded because Swing platforms differ in which of the two
	 * events is the popup trigger.
	 */
	public void mousePressed(MouseEvent e)
	{
		panel.showPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		panel.showPopupMenu(e);
	}
}
