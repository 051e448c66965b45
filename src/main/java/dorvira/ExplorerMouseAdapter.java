/*
 * Routes mouse events on the project tree. A plain double-click is consumed and opens the selected
 * node; every other click, and every press and release, is offered to the panel's popup-menu
 * check.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExplorerMouseAdapter extends MouseAdapter
{
	final ExplorerPanel panel;

	ExplorerMouseAdapter( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void mouseClicked( MouseEvent event )
	{
		if ( InputChecks.isPlainDoubleClick( event ) )
		{
			event.consume();
			panel.openSelected();
		}
		else
		{
			panel.showPopupMenu( event );
		}
	}

	@Override
	public void mousePressed( MouseEvent event )
	{
		panel.showPopupMenu( event );
	}

	@Override
	public void mouseReleased( MouseEvent event )
	{
		panel.showPopupMenu( event );
	}
}
