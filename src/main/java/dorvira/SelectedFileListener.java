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
        if (!this.owner.updating && !(this.owner.sourceFiles[this.owner.fileSelector.getSelectedIndex()].getFile().equals(this.owner.currentFile))) {
            this.owner.clearColumns();
            this.owner.refreshColumns();
            this.owner.refreshPreview();
        }
    }
}
