package dorvira;

import java.awt.Frame;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * This class is used to import data tables into
 * columns. This is the button and file chooser part.
 * It provides the selected files, or the choice of
 * reading from the clipboard.
 */
public class TableImporter {

	/**
	 * Button that attempts to read input text to import
	 * from the clipboard.
	 */
	private JButton clipboardButton=new JButton("From Clipboard");

	/**
	 * Tracks the state of the clipboard button.
	 * True once that button has been clicked.
	 */
	boolean clipboardChosen=false;

	/**
	 * Directly store the files to be read here. Private
	 * because only the class that creates this one will be
	 * working with this.
	 */
	private File[] selectedFiles=null;

	/**
	 * Constructor, sets up everything needed and starts
	 * the "dialog".
	 * @param frame	Frame that is the parent of this dialog
	 * @param batch	If true, the dialog is set up for batch processing, without the clipboard button
	 */
	public TableImporter(Frame frame, boolean batch) {
		super();
		clipboardButton.setToolTipText("Get table from clipboard ("+Platform.getShortcutKeyName()+"+"+
				Platform.getShiftKeyName()+"+I)");
		Box box=Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(Box.createHorizontalStrut(Platform.isMac()?20:10));
		box.add(clipboardButton);
		box.add(Box.createHorizontalStrut(Platform.isMac()?20:10));
		// The margins around the clipboard button differ between MacOS and other systems.
		FileChooserDialog fcd;
		if (batch)
			fcd=new FileChooserDialog(frame, "Import Text Tables for Batch Processing", 0,
					false, "import");
		else
			fcd=new FileChooserDialog(frame, "Import Text Table(s)", 0,
					false, "import", box);
		clipboardButton.addActionListener(new ClipboardButtonListener(this, fcd));
		fcd.show();
		if (fcd.isApproved()) {	// The dialog stored the selected files to an accessor,
			// we can then parse these later in the main program.
			selectedFiles=fcd.getSelectedFiles();
		}
	}
	
	/**
	 * Returns the files that this object "read".
	 * @return	The files that need to be parsed. It can be several of them, or null if none were chosen.
	 */
	public File[] getFiles() {
		return selectedFiles;
	}

	/**
	 * Returns true if either clipboard import was chosen,
	 * or one or more files were selected from the disk.
	 * This method needs to be called by the creating object
	 * to decide whether anything needs to be read in or not.
	 * @return	True if files were chosen or the clipboard
	 * content was accepted.
	 */
	public boolean hasFiles() {
		return selectedFiles!=null || clipboardChosen;
	}
}
