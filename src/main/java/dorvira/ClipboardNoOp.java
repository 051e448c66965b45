/*
 * Clipboard owner that ignores the loss of ownership; the stored edit pane is never used.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardNoOp implements ClipboardOwner {
	final EditPane grid;
	
	ClipboardNoOp(EditPane grid) {
		this.grid = grid;
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Do nothing
	}
}
