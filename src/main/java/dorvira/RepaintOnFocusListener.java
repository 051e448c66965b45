/*
 * Repaints the whole controller, border included, not just the canvas, whenever the canvas gains
 * or loses keyboard focus.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * On focus change, repaints the whole plot.
 */
class RepaintOnFocusListener implements FocusListener {
	final Controller owner;

	RepaintOnFocusListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		owner.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.repaint();
	}
}
