/*
 * Mouse handler on one Used in menu entry: a single left-button press opens the entry's item, and
 * any press then hides the owning popup menu.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupItemMouseAdapter extends MouseAdapter
{
	final ExplorerPanel panel;
	final Item item;
	final JPopupMenu menu;

	PopupItemMouseAdapter( ExplorerPanel panel, Item item, JPopupMenu menu )
	{
		this.panel = panel;
		this.item = item;
		this.menu = menu;
	}

	@Override
	public void mousePressed( MouseEvent event )
	{
        if ( item instanceof Item && event.getClickCount() == 1 && event.getButton() == MouseEvent.BUTTON1 )
		{
            panel.openItem( (Item) item );
		}
		menu.setVisible( false );
	}
}
