package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key action of the import dialog: imports, as the Import button does. */
class RunAction extends AbstractAction {
    final WindowHelper owner;

    RunAction(WindowHelper owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.importButton.doClick();
    }
}
