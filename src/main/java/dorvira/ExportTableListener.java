/*
 * Export button handler; calls addTableToProject, which exports createdTable through the owner's
 * style and closes on success.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportTableListener implements ActionListener {

    final CreateTableDialog owner;


    ExportTableListener( CreateTableDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed( ActionEvent e ) {
        owner.addTableToProject();
    }
}
