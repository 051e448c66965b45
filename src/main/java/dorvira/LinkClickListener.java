/*
 * When a mouse button is released over the label, opens a browser with the stored name and frame
 * through Platform.openBrowser, with no check of button or pointer position.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class LinkClickListener extends MouseAdapter {
	final JFrame frame;
	final String name;
	final LinkLabel label;

	LinkClickListener(LinkLabel lbl, JFrame c, String n) {
		label = lbl;
		frame = c;
		name = n;
	}

	public void mouseReleased(MouseEvent e) {
		Platform.openBrowser(frame, name);
	}
}
