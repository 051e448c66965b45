/*
 * Clears the alt-click zoom state set by the pan adapter when alt is released, consuming the key
 * event only when that state was set.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Resets the alt-zoom state when releasing alt.
 */
class AltKeyReleaseListener extends KeyAdapter {
	final Controller owner;

	AltKeyReleaseListener(Controller owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ALT) {
			// Leave alt-zoom state
			if (owner.altZoom) {
				e.consume();
				owner.altZoom = false;
			}
		}
	}
}
