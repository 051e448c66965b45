/*
 * Action handler for the add-table button; it calls createTable, which closes the dialog and adds
 * the table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTableListener implements ActionListener {

    final CreateTableDialog owner;


    AddTableListener( CreateTableDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed( ActionEvent e ) {
        owner.createTable();
    }
}
