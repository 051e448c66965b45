package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener 
{
	final MainWindow owner;

	ExitListener(MainWindow aOwner) {
		owner = aOwner;
	}

    @Override
    public void actionPerformed(ActionEvent arg0) 
    {
        System.exit(0);        
    }
}
