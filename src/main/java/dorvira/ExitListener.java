/*
 * Action listener that terminates the Java process with exit status 0 whenever its action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener 
{
	final TextHistory owner;

	ExitListener(TextHistory aOwner) {
		owner = aOwner;
	}

    @Override
    public void actionPerformed(ActionEvent arg0) 
    {
        System.exit(0);        
    }
}
