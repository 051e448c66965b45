package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/*
 * Keys of the templates list: Delete/Backspace delete, F2 renames, F5 reloads (the shortcuts shown on the menus).
 */
class TemplateListKeyListener extends KeyAdapter
{
	final TemplatesPanel panel;

	TemplateListKeyListener(TemplatesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_BACK_SPACE:
				panel.deleteSelectedTemplates();
				break;
			case KeyEvent.VK_F2:
				panel.renameSelectedTemplate();
				break;
			case KeyEvent.VK_F5:
				panel.reloadTemplates(true);
				break;
			default:
				return;
		}
		e.consume();
	}
}
