/*
 * Named action bound to the Escape key by the fitting series dialog; it sends the close request
 * through the dialog's exit confirmation rather than closing directly.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction3 extends AbstractAction
{
    final FittingSeriesDialog dialog;
        
   CloseDialogAction3(FittingSeriesDialog dialog,String name) {
       super(name);
       this.dialog = dialog;
   }
   
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.confirmExit();
                }

}
