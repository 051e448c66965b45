package dorvira;

class PopupMouseAdapter extends java.awt.event.MouseAdapter {

	/**
	 * Shows the row header popup menu at the mouse position on a popup trigger
	 * while the workspace is editable.
	 */
	public void showPopup(java.awt.event.MouseEvent event) {
		if (owner.editable) {
			if (event.isPopupTrigger() && !event.isConsumed()) {
				owner.rowHeaderPopupMenu.setLocation(event.getLocationOnScreen());
				owner.rowHeaderPopupMenu.setVisible(true);
			}
		}
	}

	public void mouseClicked(java.awt.event.MouseEvent event) {
		showPopup(event);
	}

	public void mousePressed(java.awt.event.MouseEvent event) {
		showPopup(event);
	}

	public void mouseReleased(java.awt.event.MouseEvent event) {
		showPopup(event);
	}

	PopupMouseAdapter(final dorvira.GraphWorkspace arg) {
		super();
		this.owner = arg;
	}

	final dorvira.GraphWorkspace owner;
}
