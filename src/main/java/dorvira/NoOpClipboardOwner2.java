/*
 * Clipboard owner that ignores loss of ownership; copyToClipboard passes it with each write.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class NoOpClipboardOwner2 implements ClipboardOwner {
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
