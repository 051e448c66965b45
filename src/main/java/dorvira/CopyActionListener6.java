/*
 * Copies the dialog's text to the system clipboard when Copy is pressed, then selects the whole
 * text in the field.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener6 implements ActionListener
   {

	final TextCopyDialog owner;
	
	CopyActionListener6(TextCopyDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
         {
         try
            {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection ss = new StringSelection(owner.text);
            clipboard.setContents(ss, new EmptyClipboardOwner(this));
            // Reached only if setContents did not throw.
            owner.textField.selectAll();
            }
         catch ( Error error )
            {
            error.printStackTrace();
            }
         }
   }
