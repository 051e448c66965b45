package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the listener for the clipboard import button
 * on the file chooser part of the TableImporter object.
 */
class ClipboardButtonListener implements ActionListener {
	/**
	 * Reference to the table importer object where we are to indicate that
	 * the user selected pasting from the clipboard.
	 */
	final TableImporter owner;

	/**
	 * The file dialog object to be closed if our button is pressed.
	 */
	final FileChooserDialog dialog;

	/**
	 * Constructor, which takes a dialog and a TableImporter object as parameter.
	 * These are stored as references for use when the button is pressed.
	 * @param tableimporter	TableImporter to indicate the clipboard parse choice for later use.
	 * @param filechooser	FileChooserDialog object to be hidden once the button is pressed.
	 */
	ClipboardButtonListener(TableImporter tableimporter, FileChooserDialog filechooser) {
		owner=tableimporter;
		dialog=filechooser;
	}

	/**
	 * action method to be called when the button is activated.
	 * Not much to explain here.
	 */
	public void actionPerformed(ActionEvent event) {
		owner.clipboardChosen=true;
		dialog.setVisible(false);
	}
}
