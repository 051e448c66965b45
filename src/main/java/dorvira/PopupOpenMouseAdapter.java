package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupOpenMouseAdapter extends MouseAdapter 
{
	final MainWindow owner;

	PopupOpenMouseAdapter(MainWindow aOwner) {
		owner = aOwner;
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		owner.popupMenu.setLocation(
				owner.toolbarButton.getLocationOnScreen().x, 
				owner.toolbarButton.getLocationOnScreen().y + owner.toolbarButton.getHeight());
		owner.popupMenu.setVisible(true);
	}
}
