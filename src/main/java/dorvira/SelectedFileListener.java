/*
 * When the file combo selects a file other than the one loaded, it reloads the source, rebuilds
 * the preview and refreshes the fit plots.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectedFileListener implements ActionListener {
    final WindowHelper owner;

    SelectedFileListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // suppressSelection lets code change the combo without a reload, and reselecting the
        // current file does nothing.
        if (!this.owner.suppressSelection && this.owner.importedFiles != null
                && !this.owner.importedFiles[this.owner.fileCombo.getSelectedIndex()].getFile().equals(this.owner.currentFile)) {
            this.owner.loadSource();
            this.owner.updatePreview();
            this.owner.updateFitPlots();
        }
    }
}
