/*
 * Whenever the row header scrolls, the main viewport takes the header's vertical position and
 * keeps its own horizontal position, so the rows stay aligned.
 */
package dorvira;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RowHeaderSyncListener implements ChangeListener {
	private final GraphWorkspace owner;
	
	RowHeaderSyncListener(GraphWorkspace owner) {
		this.owner = owner;
	}
	
	@Override
    public void stateChanged(ChangeEvent e) {
		owner.scrollPane.getViewport().setViewPosition(
			new Point(owner.scrollPane.getViewport().getViewPosition().x,
				owner.scrollPane.getRowHeader().getViewPosition().y));
	}
}
