/*
 * Action listener that asks its TextHistory owner to open the help window each time the action
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

    final TextHistory owner;
    
    ReloadListener(TextHistory aOwner) {
        owner = aOwner;
    }        
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
        owner.openHelpWindow();
    }
}
