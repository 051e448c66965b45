package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveToggleAListener implements ActionListener {
    final WindowHelper owner;

    ExclusiveToggleAListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        boolean switchDirection = this.owner.activeFit != null;
        if (this.owner.exclusiveA.isSelected()) {
            this.owner.exclusiveB.setSelected(false);
        }
        if (switchDirection != this.owner.exclusiveA.isSelected()) {
            this.owner.refreshPreview();
        }
    }
}
