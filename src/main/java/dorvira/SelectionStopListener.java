/*
 * Stops the panel's pending selection timer on every tree selection change, so the delayed tree
 * sync does not run.
 */
package dorvira;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class SelectionStopListener implements TreeSelectionListener
{
	final ExplorerPanel panel;

	SelectionStopListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void valueChanged( TreeSelectionEvent e )
	{
		panel.selectionTimer.stop();
	}
}
