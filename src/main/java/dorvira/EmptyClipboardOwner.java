/*
 * Supplies the ClipboardOwner that Clipboard.setContents requires, and ignores the notice that
 * other content has replaced the copied text.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class EmptyClipboardOwner implements ClipboardOwner
   {

	final CopyActionListener6 owner;
	
	EmptyClipboardOwner(CopyActionListener6 owner) {
		this.owner = owner;
	}

	public void lostOwnership(Clipboard aClipboard, Transferable aContents) {
         //do nothing
         }
   }
