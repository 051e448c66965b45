/*
 * A desktop manager that carries maximized state from one internal frame to the next. When a
 * different frame is activated while the previous one was maximized and not iconified, the
 * previous one is restored and the new one maximized, unless the new frame is an option dialog.
 * The previous frame is then deselected and the new one selected, and vetoes are ignored.
 */
package dorvira;

import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

public class MaximizeDesktopManager extends DefaultDesktopManager {
	/**
	 * Held weakly so a closed frame can still be garbage collected.
	 */
	private WeakReference lastActiveFrame;

	public MaximizeDesktopManager() {
	}

	public void activateFrame(JInternalFrame f) {
		JInternalFrame oldActiveFrame = (lastActiveFrame != null ? (JInternalFrame) lastActiveFrame
				.get()
				: null);
		try {
			super.activateFrame(f);
			if (oldActiveFrame != null && (f != oldActiveFrame)) {
				if (oldActiveFrame.isMaximum()
						&& (f.getClientProperty("JInternalFrame.frameType") != "optionDialog")
						&& !oldActiveFrame.isIcon()) {
					oldActiveFrame.setMaximum(false);
					
					if (f.isMaximizable()) {
						if(!f.isMaximum() ) {
							f.setMaximum(true);
						} else if (f.isMaximum() && f.isIcon()) {
							f.setIcon(false);
						} else {
							f.setMaximum(true);
						}
					}
				}

				if (oldActiveFrame.isSelected())
					oldActiveFrame.setSelected(false);
			}
			
			if (!f.isSelected())
				f.setSelected(true);

		}catch (PropertyVetoException e2) {
		}
		if (f != oldActiveFrame) {
			lastActiveFrame = new WeakReference(f);
		}
	}
}
