/*
 * List model over the owner's settings history: row 0 is a synthetic starting entry, row k shows
 * history entry k-1, and the row at the saved position is tagged.
 */
package dorvira;

import javax.swing.AbstractListModel;

class HistoryListModel extends AbstractListModel {

	final HistoryDialog owner;

	HistoryListModel(HistoryDialog o) {
		owner = o;
	}

	/**
	 * Notifies the list that the states changed and clears the selection.
	 */
	public void refresh() {
		fireContentsChanged(this, 0, getSize());
		owner.historyList.clearSelection();
	}

	@Override
	public int getSize() {
		// The extra row is the starting entry, so an empty history still lists one row.
		return owner.owner.getSettings().size()+1;
	}

	@Override
	public Object getElementAt(int index) {
		String label = "";
		if (index == 0) {
			// The label depends on whether earlier states were discarded.
			label = owner.owner.getSettings().hasDiscarded() ? "<Earliest Available State>" : "<Project Opened>";
		}
		else {
			label = owner.owner.getSettings().get(index-1).getName();
		}
		if (owner.owner.getSettings().getSavedPosition()==index) {
			label += " [Saved]";
		}
		return label;
	}

}
