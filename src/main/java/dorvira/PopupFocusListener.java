package dorvira;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupFocusListener implements PopupMenuListener {
	/**
	 * The toolbar widget we are working with.
	 */
	final ObjectToolBar owner;

	/**
	 * Constructor taking the toolbar as parameter. It is required to give the focus back to the list box.
	 * @param toolBar	The target toolbar. Mainly used to get back to the used list box.
	 */
	PopupFocusListener(ObjectToolBar toolBar) {
		owner = toolBar;
	}

	/**
	 * Does nothing.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
	}

	/**
	 * Brings focus back to the list box when the popup
	 * becomes invisible.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		if (owner.selection!=null)
			owner.selection.requestFocusInWindow();
	}

	/**
	 * Does nothing.
	 */
	public void popupMenuCanceled(PopupMenuEvent event) {
	}
}
