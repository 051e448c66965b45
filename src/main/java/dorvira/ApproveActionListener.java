/*
 * Handles the export chooser's approve and cancel actions for an ExportDialog. On either action it
 * stores the chosen format extension, the current folder and the open-after-export choice in the
 * settings, so the next dialog starts from them. On approval it sets the file extension and, after
 * any overwrite check, closes the dialog and fills the result fields its getters return.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class ApproveActionListener implements ActionListener {

    final JCheckBox openCheckBox;
    final ExportDialog dialog;

    ApproveActionListener(ExportDialog dialog, JCheckBox openCheckBox) {
        this.dialog = dialog;
        this.openCheckBox = openCheckBox;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        FileFilter filter = dialog.fileChooser.getFileFilter();
        String ext = "";
        if (filter instanceof ExportFormat) {
            ext = ((ExportFormat) dialog.fileChooser.getFileFilter()).getExtension();
        }

        AppSettings.getSettings().setString("export_ext", ext);
        AppSettings.getSettings().setString("user_dir_export", dialog.fileChooser.getCurrentDirectory().getAbsolutePath());
        AppSettings.getSettings().setBoolean("export_open_file", openCheckBox.isSelected());

        // Any other command, such as the chooser's cancel, closes the dialog with accepted left
        // false.
        if (evt.getActionCommand().equals("ApproveSelection")) {
            dialog.selectedFile = dialog.fileChooser.getSelectedFile();
            // Rebuilds the file in the same folder, with its name passed through ensureExtension
            // and the filter's extension with a leading dot, such as ".png".
            dialog.selectedFile = new File(dialog.selectedFile.getParentFile(), FileChooserDialog.ensureExtension(dialog.selectedFile.getName(), "." + ext));

            // Answering No leaves the dialog open, so another name can be chosen.
            if (!dialog.selectedFile.exists() || (JOptionPane.showConfirmDialog(dialog, "'" + dialog.selectedFile.getName() + "' already exists. Ovewrite?", "Export Image", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
                dialog.setVisible(false);
                dialog.dispose();
                dialog.accepted = true;
                dialog.openAfterExport = openCheckBox.isSelected();
            }

        } else {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

}
