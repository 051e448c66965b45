/*
 * Takes the place of the chooser's own listeners and turns approve and cancel into state on the
 * owning FileChooserDialog. It writes approved, selectedFile and charset, and it closes the
 * dialog, which ends the modal showDialog call. Save dialogs also get the dialog's extension
 * appended and an overwrite confirmation. Whatever the command, the current directory is saved to
 * the settings afterwards.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class FileChooserActionListener implements ActionListener 
{
	final String title;
	final String dirKey;
	final FileChooserDialog dialog;

	FileChooserActionListener(FileChooserDialog l, String s1, String s2) 
	{
		this.dialog = l;
		this.title = s1;
		this.dirKey = s2;		
	}

	public void actionPerformed(ActionEvent e) 
	{
		// This stays true unless the user declines an overwrite, so a cancel or any other command
		// also closes the dialog.
		boolean autoclose = true;

		if (e.getActionCommand().equals("CancelSelection")) 
		{
			dialog.approved = false;
		}
		if (e.getActionCommand().equals("ApproveSelection")) 
		{
			// The chosen encoding name is saved so that the next charset-enabled dialog preselects
			// it.
			if (dialog.showCharset)
			{
				AppSettings.getSettings().setString("file_open_charset", dialog.charsetBox.getSelectedItem().toString());
				dialog.charset = Charset.forName( dialog.charsetBox.getSelectedItem().toString() );
			}

			dialog.selectedFile = dialog.chooser.getSelectedFile();
			if (dialog.dialogType == JFileChooser.SAVE_DIALOG) 
			{
				// In save mode the name is sanitized, normalized and given "." plus the dialog's
				// extension. With extension "txt", the name "a:b" becomes "a_b.txt".
				dialog.selectedFile = new File(dialog.selectedFile.getParentFile(), FileChooserDialog.ensureExtension(dialog.selectedFile.getName(), "." + dialog.extension) );

				if (dialog.selectedFile.exists()) 
				{
					// showConfirmDialog returns 0 for Yes. On No the chooser stays open so the
					// user can pick another name, and approved is left unchanged.
					if (JOptionPane.showConfirmDialog(dialog, "'" + dialog.selectedFile.getName() + "' already exists. Ovewrite?", title, JOptionPane.YES_NO_OPTION) == 0) 
					{
						dialog.approved = true;
					}
					else
					{
						autoclose = false;
					}
				} 
				else 
				{
					dialog.approved = true;
				}
			} 
			else 
			{
				dialog.approved = true;
			}
		}

		if (autoclose)
		{
			dialog.setVisible(true);
			dialog.dispose();
		}

		// store to AppSettings
		AppSettings.getSettings().setString("user_dir_"+dirKey, dialog.getFileChooser().getCurrentDirectory().getAbsolutePath());		
		// The directory is saved under both the per-caller key and the global fallback key that
		// the constructor reads. This also happens on cancel or when an overwrite is declined.
		AppSettings.getSettings().setString("user_dir", dialog.getFileChooser().getCurrentDirectory().getAbsolutePath());		
	}

}
