/*
 * Marks the framed view dirty when its frame becomes active and clears the mark on deactivation.
 */
package dorvira;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameActivationListener extends InternalFrameAdapter {

	final ViewFrame w;

	FrameActivationListener(ViewFrame w) {
		this.w = w;
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		w.view.markDirty();
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		w.view.clearDirty();
	}
}
