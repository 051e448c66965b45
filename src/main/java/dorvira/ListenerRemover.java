/*
 * Detaches a listener from the shared color chooser when run later on the event thread, ending a
 * one-shot row color listener.
 */
package dorvira;

import java.awt.event.ActionListener;

class ListenerRemover implements Runnable {
	
	final ActionListener listener;
	final ReperColorActionListener parentAction;
	
	ListenerRemover(ReperColorActionListener parentAction, ActionListener listener) {
		this.parentAction = parentAction;
		this.listener = listener;
	}
	
	public void run() {
		parentAction.mouseListener.colorChooser.removeActionListener(listener);
	}
}
