/*
 * Reacts to a format change in the export chooser. It enables the options button only for vector
 * formats, updates the button's tooltip and reapplies the new format's extension to the selected
 * file name.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.filechooser.FileFilter;

// used to listen for filter changes for updating the extension and options buttons
class FilterChangeListener implements PropertyChangeListener {

    final JButton optionsButton;
    final ExportDialog dialog;

    FilterChangeListener(ExportDialog dialog, JButton optionsButton) {
        this.dialog = dialog;
        this.optionsButton = optionsButton;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        final FileFilter filter = dialog.fileChooser.getFileFilter();

        if (filter instanceof ExportFormat) {
            final String extension = ((ExportFormat) filter).getExtension();
            optionsButton.setEnabled(ImageExporter.isVectorFormat(extension));

            final File selectedFile = dialog.fileChooser.getSelectedFile();
            if (selectedFile != null) {
                // Builds the new selection from the file's name alone, without its parent folder,
                // passed through ensureExtension with the new extension.
                dialog.fileChooser.setSelectedFile(new File(FileChooserDialog.ensureExtension(selectedFile.getName(), extension)));
            }
        }

        optionsButton.setToolTipText(optionsButton.isEnabled() ? "Export file format options" : "No options for selected format are available");
    }
}
