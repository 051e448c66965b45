/*
 * Handles the redo button by redoing on the host's undo manager, the same manager whose state the
 * dialog's undo and redo buttons show.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoListener implements ActionListener
{
        final PlotWindow host;
        final FittingSeriesDialog dialog;
        
        RedoListener(FittingSeriesDialog dialog, PlotWindow host) {
            this.dialog = dialog; this.host = host;
        }
    
        @Override
        public void actionPerformed(ActionEvent e) {
            host.getSettings().redo();
        }

}
