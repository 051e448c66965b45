package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Batch processing can start once a template table is chosen; the summary table shows it. */
class EnableOnSelectionListener implements ActionListener {
    final WindowHelper owner;

    EnableOnSelectionListener(WindowHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.importButton.setEnabled(owner.templatePanel.getSelectedTable() != null);
        owner.rebuildValues(); // the template's name and values head the summary table
    }
}
