/*
 * Mouse-button handler for the edit pane. A single left press over text places the caret and
 * collapses the selection there. A click off text cancels editing and ends handling. Repeated left
 * clicks on text cycle through word, line and whole-text selection. Presses, releases and clicks
 * on text are then passed to the popup check.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class GridMouseListener implements MouseListener {
	final TextLabel host;
	final EditPane grid;
	
	GridMouseListener(EditPane grid, TextLabel host) {
		this.grid = grid;
		this.host = host;
	}
	
	public void mouseClicked(MouseEvent e) {
		Point pt = grid.toCanvasPoint(e.getPoint());
		if(grid.findCharIndex(grid.getCurrentView(), pt)<0) {
			e.consume();
			grid.cancelEdit();
			return;
		}
		Point caretLoc = grid.pointToCaret(pt);
		if(caretLoc != null && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount()>=2) {
			if(caretLoc == null)
				return;
			// Click counts cycle through the cases: 2 gives case 1 and selects a word, 3 gives
			// case 2 and selects a line, 4 gives case 0 and selects all text, and 5 gives case 1
			// again.
			switch((e.getClickCount()-1)%3) {
			case 1:
				grid.selectWordAt(caretLoc);
				break;
			case 2:
				grid.selectLine(caretLoc);
				break;
			case 0:
				grid.selectionStart = 0;
				grid.selectionEnd = grid.model.styledText.size();
				grid.repaint();
				grid.updateCaretStyle();
			default:
				// do nothing
				break;
			}
		}
		grid.maybePopup(e);
	}
	
	public void mousePressed(MouseEvent e) {
		// Focus is requested first, so keyboard input follows the pressed pane.
		grid.requestFocusInWindow();
		Point pt = grid.toCanvasPoint(e.getPoint());
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
			if(grid.findCharIndex(grid.getCurrentView(), pt)>=0) {
				grid.moveCaretTo(pt);
				Point caretLoc = grid.pointToCaret(pt);
				if(caretLoc != null)
				grid.selectionStart = grid.selectionEnd = grid.model.lineStartIndex(caretLoc.x, caretLoc.y);
				grid.updateCaretStyle();
				grid.repaint();
				e.consume();
			}			
		}
		grid.maybePopup(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		grid.maybePopup(e);
	}
	
	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}
}
