/*
 * Handles the Collapse All popup item: when the tree's selected node is a folder, it calls
 * setSubtreeExpanded on that node with true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseAllActionListener implements ActionListener
{
	final ExplorerPanel panel;

	CollapseAllActionListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		Item node = panel.tree.getSelectedNode();
		if ( node instanceof FolderItem )
		{
			panel.tree.setSubtreeExpanded( node, true );
		}
	}
}
