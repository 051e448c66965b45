/*
 * A label drawn in a fixed blue with a hand cursor that opens a browser when clicked.
 */
package dorvira;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class LinkLabel extends JLabel {
	private static final Color linkColor = new Color(6, 69, 173);

	public static Color getLinkColor() { return linkColor; }
	
	public LinkLabel(final JFrame frame, final String name, String tooltip) {
		super(name);

		setForeground(getLinkColor());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		setToolTipText(tooltip);
		// The tooltip, not the displayed name, is what the listener passes to the browser.
		addMouseListener(new LinkClickListener(this, frame, tooltip));
	}
}
