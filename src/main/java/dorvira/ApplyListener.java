/*
 * Action listener that, on any action event, asks its TextHistory owner to clear its results.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

    final TextHistory owner;
    
    ApplyListener(TextHistory aOwner) {
        owner = aOwner;
    }        
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
        owner.clearResults();
    }
}
