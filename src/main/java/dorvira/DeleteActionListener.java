/*
 * Forwards the Delete popup item to the panel, which skips the project root and may ask for
 * confirmation.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener
{
	final ExplorerPanel panel;

	DeleteActionListener( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		panel.deleteSelected();
	}
}
