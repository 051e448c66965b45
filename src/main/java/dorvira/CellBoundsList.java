/*
 * A Swing list that ignores mouse presses, clicks and motion landing outside every cell's bounds,
 * so blank space below or beside the items does nothing; the RightClickSelector installed by the
 * constructor only sees the events that get through.
 */
package dorvira;

import java.awt.event.MouseEvent;

import javax.swing.JList;

public class CellBoundsList extends JList {
	public CellBoundsList() {
		installClickFilter();
	}

	private void installClickFilter() {
		RightClickSelector selector = new RightClickSelector(this);
		addMouseListener(selector);
	}

	private boolean isOnItem(MouseEvent event) {
		int index = locationToIndex(event.getPoint());
		// locationToIndex returns the nearest cell even for points past the last item, so the
		// bounds check is what rejects blank space.
		return index > -1 && getCellBounds(index, index).contains(event.getPoint());
	}

	protected void processMouseEvent(MouseEvent e) {
		if (isOnItem(e)) {
			super.processMouseEvent(e);
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		if (isOnItem(e)) {
			super.processMouseMotionEvent(e);
		}
	}
}
