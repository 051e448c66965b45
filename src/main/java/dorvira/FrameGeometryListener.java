/*
 * Copies a ViewFrame's location and size into its view only while the frame is not maximized, so a
 * maximized geometry never replaces the stored one. Every resize also pushes the iconified and
 * maximized flags to the view.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrameGeometryListener extends ComponentAdapter {

	final ViewFrame w;

	FrameGeometryListener(ViewFrame w) {
		this.w = w;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		if (!w.isMaximum()) {
			w.view.setAnchor(w.getLocation());
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (!w.isMaximum()) {
			w.view.setPreferredSize2(w.getSize());
		}

		w.view.setVisible3(w.isIcon());
		w.view.setHighlighted(w.isMaximum());
	}
}
