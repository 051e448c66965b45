package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSelectedListener implements ActionListener {

    final WindowHelper owner;

    OpenSelectedListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.acceptImport();
    }
}
