/*
 * Treats closing the chooser window as a cancel.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener2 extends WindowAdapter 
{
	final FileChooserDialog dialog;

	DialogCloseListener2(FileChooserDialog l) 
	{
		dialog = l;
	}

	/**
	 * Setting approved to false before dispose makes isApproved report a cancel once the modal
	 * showDialog call returns.
	 */
	public void windowClosing(WindowEvent e) 
	{
		dialog.approved = false;
		dialog.setVisible(false);
		dialog.dispose();
	}
}
