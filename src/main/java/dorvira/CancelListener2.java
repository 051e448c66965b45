/*
 * Cancel button handler: hides the dialog, then disposes it, and the dialog's dispose also saves
 * its settings.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener {

    final CreateTableDialog owner;


    CancelListener2( CreateTableDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed( ActionEvent e ) {
        owner.setVisible( false );
        owner.dispose();
    }
}
