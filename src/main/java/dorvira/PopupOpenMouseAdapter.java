/*
 * On mouse press, shows the owner's context menu at screen coordinates directly below the menu
 * button's left edge.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupOpenMouseAdapter extends MouseAdapter 
{
	final TextHistory owner;

	PopupOpenMouseAdapter(TextHistory aOwner) {
		owner = aOwner;
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		owner.contextMenu.setLocation(
				owner.menuButton.getLocationOnScreen().x, 
				owner.menuButton.getLocationOnScreen().y + owner.menuButton.getHeight());
		owner.contextMenu.setVisible(true);
	}
}
