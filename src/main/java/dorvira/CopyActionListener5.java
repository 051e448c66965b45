/*
 * Handles Create a Copy by duplicating every selected tree node through ComponentCopier under a
 * wait cursor and then selecting the duplicates. When exactly one duplicate was made, it is opened
 * and keyboard focus returns to the tree.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class CopyActionListener5 implements ActionListener
{
	final ExplorerPanel panel;

	CopyActionListener5( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		panel.tree.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		List clones = ComponentCopier.duplicate( panel.tree.getSelectedNodeList() );
		panel.tree.setCursor( Cursor.getDefaultCursor() );
		panel.tree.setSelectedNodes( clones );
		if ( clones.size() == 1 )
		{
			panel.openItem( (Item) clones.get( 0 ) );
			panel.tree.requestFocusInWindow();
		}
	}
}
