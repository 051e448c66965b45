/*
 * Mouse-motion handler for the edit pane. A drag moves the caret and sets the selection end to the
 * index under the pointer. Hovering shows a text cursor only over characters.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class GridMotionListener implements MouseMotionListener {
	final TextLabel host;
	final EditPane grid;
	
	GridMotionListener(EditPane grid, TextLabel host) {
		this.grid = grid;
		this.host = host;
	}

	public void mouseDragged(MouseEvent e) {
		Point pt = grid.toCanvasPoint(e.getPoint());
		grid.moveCaretTo(pt);
		Point caretLoc = grid.pointToCaret(pt);
		// A drag point with no caret position leaves the selection end unchanged.
		if(caretLoc != null) {
			grid.selectionEnd = grid.model.lineStartIndex(caretLoc.x, caretLoc.y);
			grid.repaint();				
		}
	}

	public void mouseMoved(MouseEvent e) {
		Point pt = grid.toCanvasPoint(e.getPoint());
		if(grid.findCharIndex(grid.getCurrentView(), pt)>=0) {
			grid.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));			
		} else {
			grid.setCursor(Cursor.getDefaultCursor());
		}
		e.consume();
	}
}
