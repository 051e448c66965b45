package dorvira;

import javax.swing.AbstractListModel;

class HistoryListModel extends AbstractListModel {

	final HistoryPanel owner;

	HistoryListModel(HistoryPanel o) {
		owner = o;
	}

	/**
	 * Notifies the list that the states changed and clears the selection.
	 */
	public void refresh() {
		fireContentsChanged(this, 0, getSize());
		owner.list.clearSelection();
	}

	@Override
	public int getSize() {
		return owner.owner.getSettings().getStateCount()+1;
	}

	@Override
	public Object getElementAt(int index) {
		String label = "";
		if (index == 0) {
			label = owner.owner.getSettings().isEarliestAvailable() ? "<Earliest Available State>" : "<Project Opened>";
		}
		else {
			label = owner.owner.getSettings().getState(index-1).getDescription();
		}
		if (owner.owner.getSettings().getCurrentIndex()==index) {
			label += " [Saved]";
		}
		return label;
	}

}
