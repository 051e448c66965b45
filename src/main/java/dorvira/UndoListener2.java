/*
 * Handles the undo button by undoing on the host's undo manager, the same manager whose state the
 * dialog's undo and redo buttons show.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoListener2 implements ActionListener
{
        final PlotWindow host;
        final FittingSeriesDialog dialog;
        
        UndoListener2(FittingSeriesDialog dialog,PlotWindow host) {
            this.dialog = dialog; this.host = host;
        }
    
        @Override
        public void actionPerformed(ActionEvent e) {
            host.getSettings().undo();
        }

}
