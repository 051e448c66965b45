/*
 * Handles the window's close button; since the dialog does nothing on close by default, it closes
 * only if confirmExit decides to exit.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener3 extends WindowAdapter
{
         final FittingSeriesDialog dialog;
        
        WindowCloseListener3(FittingSeriesDialog dialog) {
            this.dialog = dialog;
        }
        
            @Override
            public void windowClosing(WindowEvent e) {
                dialog.confirmExit();
            }

}
