/*
 * Walks the styled-text runs of the edit pane's selection, whose bounds are fixed at construction,
 * and refreshes layout, caret style and painting each time it finds no more runs.
 */
package dorvira;

import java.util.Iterator;

class CellIterator implements Iterator {
	int cursor;
	int end;
	final EditPane grid;
	
	CellIterator(EditPane grid) {
		this.grid = grid;
		cursor = grid.getSelectionStart();
		end = grid.getSelectionEnd();		
	}
	
	public boolean hasNext() {
		boolean flag = cursor<end;
		if (!flag) {
			grid.layoutDirty = true;
			grid.updateCaretStyle();
			grid.repaint();
		}
		return flag;
	}

	public TextStyle nextCell() {
		// Reads the run at the cursor, then advances the cursor.
		TextStyle ts = grid.model.styledText.runAt(cursor++);
		return ts;
	}

	public void remove() {
		
	}

	public Object next() {
		return nextCell();
	}
}
