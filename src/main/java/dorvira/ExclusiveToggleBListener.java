package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveToggleBListener implements ActionListener {
    final WindowHelper owner;

    ExclusiveToggleBListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        boolean switchDirection = this.owner.activeFit != null;
        if (this.owner.exclusiveB.isSelected()) {
            this.owner.exclusiveA.setSelected(false);
        }
        if (switchDirection != this.owner.exclusiveB.isSelected()) {
            this.owner.refreshPreview();
        }
    }
}
