package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Opens the selected items of the project tree on Enter.
 */
class ExplorerKeyListener extends KeyAdapter
{
	final ExplorerPanel panel;

	ExplorerKeyListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void keyPressed( KeyEvent event )
	{
		if ( event.getKeyCode() == KeyEvent.VK_ENTER && event.getModifiersEx() == 0 && !panel.getTree().isEditing() )
		{
			event.consume();
			panel.openSelected();
		}
	}
}
