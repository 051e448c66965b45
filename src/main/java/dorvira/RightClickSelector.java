/*
 * On a right-button press over a list cell that is not already selected, makes that cell the only
 * selection; with the menu modifier or Shift held, it adds the cell to the current selection
 * instead.
 */
package dorvira;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RightClickSelector extends MouseAdapter {
	final CellBoundsList owner;

	RightClickSelector(CellBoundsList list) {
		owner = list;
	}

	public void mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			int index = owner.locationToIndex(e.getPoint());
			if (index >= 0 && owner.getCellBounds(index, index).contains(e.getPoint())) {
				if (owner.isSelectedIndex(index)) {
					return; // do nothing - preserve selection
				}
				if (!InputChecks.isMenuModifierDown((InputEvent) e) && !InputChecks.isShiftDown(e)) {
					owner.setSelectedIndex(index);
				} else {
					owner.addSelectionInterval(index, index);
				}
			}
		}
	}
}
