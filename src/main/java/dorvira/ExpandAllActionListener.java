/*
 * Handles the Expand All popup item: when the tree's selected node is a folder, it calls
 * setSubtreeExpanded on that node with false.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandAllActionListener implements ActionListener
{
	final ExplorerPanel panel;

	ExpandAllActionListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		Item node = panel.tree.getSelectedNode();
		if ( node instanceof FolderItem )
		{
			panel.tree.setSubtreeExpanded( node, false );
		}
	}
}
