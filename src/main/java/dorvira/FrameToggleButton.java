/*
 * Toggle button for a ViewFrame that places its tooltip just below the event source instead of at
 * the cursor.
 */
package dorvira;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

class FrameToggleButton extends JToggleButton {

	final ViewFrame w;

	FrameToggleButton(ViewFrame w, String label) {
		super(label);
		this.w = w;
	}

	@Override
	public Point getToolTipLocation(MouseEvent e) {
		Point pt = ((Component) e.getSource()).getLocationOnScreen();
		// Example: a source at screen point (100, 200) with height 20 gives (105, 227), which is
		// then converted into this button's coordinates.
		pt.y += 7 + ((Component) e.getSource()).getHeight();
		pt.x += 5;
		SwingUtilities.convertPointFromScreen(pt, this);
		return pt;
	}
}
