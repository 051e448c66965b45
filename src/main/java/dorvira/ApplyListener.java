package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

    final MainWindow owner;
    
    ApplyListener(MainWindow aOwner) {
        owner = aOwner;
    }        
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
        owner.apply();
    }
}
