/*
 * Runs when the panel's one-shot selection timer fires, selecting the active document's record in
 * the project tree if a document is active and its record is still valid.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionTimerListener implements ActionListener
{
	final ExplorerPanel panel;

	SelectionTimerListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		DrawingPanel activeDoc = panel.desktop.getActiveDocument();
		if ( activeDoc != null && activeDoc.getRecord().isValid() )
		{
			panel.tree.selectNode( activeDoc.getRecord() );
		}
	}
}
