/*
 * Handles the import window's accept action: in batch mode it hands the selected template table
 * and nodes to runBatch, otherwise it performs a plain import.
 */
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
        if (owner.batchMode) {
            Table table = owner.templatePanel.getSelectedTable();
            // In batch mode without a selected template table, the action does nothing and the
            // window stays open.
            if (table != null) {
                // hide before blocking dialog
                owner.setVisible(false);
                owner.dispose();

                // clone the template with its dependent items for every file
                owner.runBatch(table,
                        owner.templatePanel.getTemplateNodes(),
                        owner.newFolderRadio.isSelected());
            }
        } else {
            owner.acceptImport();
        }
    }
}
