/*
 * Each time the window is activated, calls focusInput on the owner's panel.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationListener extends WindowAdapter {
	private final PlotHost owner;
	
	WindowActivationListener(PlotHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void windowActivated(WindowEvent e) {
		owner.panel.focusInput();					
	}
}
