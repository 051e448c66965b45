package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Opens the selected items of the project tree on Enter and deletes them on Delete (the key the
 * popup's Delete item shows).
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
		else if ( event.getKeyCode() == KeyEvent.VK_DELETE && event.getModifiersEx() == 0 && !panel.getTree().isEditing() )
		{
			event.consume();
			panel.deleteSelected();
		}
	}
}
