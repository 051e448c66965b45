package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Enter in the pattern: rebuilds the values from the file names. */
class RefreshAction3 extends AbstractAction {
    final WindowHelper owner;

    RefreshAction3(WindowHelper owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.rebuildValues();
    }
}
