/*
 * Opens the options of the export format currently selected in the dialog's chooser, passing the
 * dialog as owner and the format's extension.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsButtonListener implements ActionListener {

    final ExportDialog dialog;

    OptionsButtonListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        final String extension = ((ExportFormat) dialog.fileChooser.getFileFilter()).getExtension();
        ImageExporter.showExportOptions(dialog, extension);
    }
}
