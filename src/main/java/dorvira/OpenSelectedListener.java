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
        if (owner.hasSheets) {
            Table table = owner.sheetList.getSelectedTable();
            if (table != null) {
                // hide before blocking dialog
                owner.setVisible(false);
                owner.dispose();

                // open table with selected columns
                owner.openTable(table,
                        owner.sheetList.getSelectedItems(),
                        owner.replaceCheck.isSelected());
            }
        } else {
            owner.loadSingle();
        }
    }
}
