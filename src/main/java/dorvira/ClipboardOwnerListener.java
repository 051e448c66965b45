/*
 * Clipboard owner passed to the system clipboard by CopyTextActionListener. It keeps a reference
 * to that listener and does nothing when ownership is lost.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardOwnerListener implements ClipboardOwner {
    final CopyTextActionListener owner;
    
    ClipboardOwnerListener(CopyTextActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void lostOwnership(Clipboard clpbrd, Transferable t) {
    }
}
