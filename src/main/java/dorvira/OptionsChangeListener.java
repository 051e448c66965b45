/*
 * Shared handler for the X-source radios and the data export boxes: updates the field states, then
 * rebuilds the preview.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsChangeListener implements ActionListener {

    final CreateTableDialog owner;


    OptionsChangeListener( CreateTableDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed( ActionEvent e ) {
        owner.updateXFields();
        owner.refreshPreview();
    }
}
